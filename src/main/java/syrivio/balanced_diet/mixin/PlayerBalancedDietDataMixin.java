/*
 * Adds the diet state fields to every Player and implements the data interface over them, so
 * casting a player to BalancedDietPlayerData reaches these fields. The state is written after the
 * vanilla save data and read after the vanilla load. The eaten set is saved as one sorted
 * newline-joined string, the managed absorption as a decimal string, and the flag and day as
 * integers. Missing or unparsable values fall back to the field defaults, so a save without these
 * keys loads as an uninitialized player with no foods.
 */
package syrivio.balanced_diet.mixin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import syrivio.balanced_diet.data.BalancedDietPlayerData;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerBalancedDietDataMixin implements BalancedDietPlayerData {

    @Unique
    private static final String BALANCED_DIET_INITIALIZED_KEY = "BalancedDietInitialized";

    @Unique
    private static final String BALANCED_DIET_EATEN_FOODS_KEY = "BalancedDietEatenFoods";

    @Unique
    private static final String BALANCED_DIET_LAST_PROCESSED_DAY_KEY = "BalancedDietLastProcessedDay";

    @Unique
    private static final String BALANCED_DIET_MANAGED_ABSORPTION_KEY = "BalancedDietManagedAbsorption";

    @Unique
    private static final String BALANCED_DIET_FOOD_SEPARATOR = "\n";

    @Unique
    private final Set<Identifier> balanceddiet$eatenFoods = new HashSet<>();

    @Unique
    private boolean balanceddiet$initialized = false;

    /**
     * -1 marks that no day has been processed, so the first morning window with day 0 or later
     * differs from it and applies the penalty.
     */
    @Unique
    private int balanceddiet$lastProcessedDay = -1;

    /**
     * Portion of the player's current absorption that the mod granted, used to tell it apart from
     * absorption from other sources.
     */
    @Unique
    private double balanceddiet$managedAbsorption = 0.0D;

    @Override
    public boolean balanceddiet$isInitialized() {
        return this.balanceddiet$initialized;
    }

    @Override
    public void balanceddiet$setInitialized(boolean initialized) {
        this.balanceddiet$initialized = initialized;
    }

    @Override
    public Set<Identifier> balanceddiet$getEatenFoods() {
        // Returns the live set itself, so the health manager's size check sees every added food.
        return this.balanceddiet$eatenFoods;
    }

    @Override
    public boolean balanceddiet$addEatenFood(Identifier foodId) {
        // Set.add returns false for an identifier already present, which tells callers that no
        // recalculation is needed.
        return this.balanceddiet$eatenFoods.add(foodId);
    }

    @Override
    public int balanceddiet$getLastProcessedDay() {
        return this.balanceddiet$lastProcessedDay;
    }

    @Override
    public void balanceddiet$setLastProcessedDay(int day) {
        this.balanceddiet$lastProcessedDay = day;
    }

    @Override
    public double balanceddiet$getManagedAbsorption() {
        return this.balanceddiet$managedAbsorption;
    }

    @Override
    public void balanceddiet$setManagedAbsorption(double amount) {
        this.balanceddiet$managedAbsorption = amount;
    }

    @Override
    public void balanceddiet$copyBalancedDietDataFrom(BalancedDietPlayerData oldPlayer) {
        // Clearing first makes the new set an exact copy of the old one. All four fields are
        // copied whether or not the player was alive, and the copied flag stops the next join from
        // refilling absorption.
        this.balanceddiet$eatenFoods.clear();
        this.balanceddiet$eatenFoods.addAll(oldPlayer.balanceddiet$getEatenFoods());
        this.balanceddiet$lastProcessedDay = oldPlayer.balanceddiet$getLastProcessedDay();
        this.balanceddiet$managedAbsorption = oldPlayer.balanceddiet$getManagedAbsorption();
        this.balanceddiet$initialized = oldPlayer.balanceddiet$isInitialized();
    }

    @Inject(
            method = "addAdditionalSaveData",
            at = @At("TAIL")
    )
    private void balanceddiet$saveBalancedDietData(
            ValueOutput output,
            CallbackInfo ci
    ) {
        // Sorting gives the same saved string whatever the HashSet iteration order.
        String eatenFoodsString = this.balanceddiet$eatenFoods.stream()
                .map(Identifier::toString)
                .sorted()
                .collect(Collectors.joining(BALANCED_DIET_FOOD_SEPARATOR));

        // The boolean is stored as 1 or 0; reading treats anything other than 1 as false.
        output.putInt(BALANCED_DIET_INITIALIZED_KEY, this.balanceddiet$initialized ? 1 : 0);
        output.putString(BALANCED_DIET_EATEN_FOODS_KEY, eatenFoodsString);
        output.putInt(BALANCED_DIET_LAST_PROCESSED_DAY_KEY, this.balanceddiet$lastProcessedDay);
        output.putString(
                BALANCED_DIET_MANAGED_ABSORPTION_KEY,
                Double.toString(this.balanceddiet$managedAbsorption)
        );
    }

    @Inject(
            method = "readAdditionalSaveData",
            at = @At("TAIL")
    )
    private void balanceddiet$readBalancedDietData(
            ValueInput input,
            CallbackInfo ci
    ) {
        // Clearing makes a load replace the set instead of merging with entries already in memory.
        this.balanceddiet$eatenFoods.clear();

        String eatenFoodsString = input.getString(BALANCED_DIET_EATEN_FOODS_KEY).orElse("");

        if (!eatenFoodsString.isBlank()) {
            // Entries are split on the newline separator, trimmed, and empty pieces are dropped;
            // tryParse yields null for text that is not a valid identifier, and those entries are
            // skipped.
            Arrays.stream(eatenFoodsString.split(BALANCED_DIET_FOOD_SEPARATOR))
                    .map(String::trim)
                    .filter(foodIdString -> !foodIdString.isEmpty())
                    .forEach(foodIdString -> {
                        Identifier foodId = Identifier.tryParse(foodIdString);

                        if (foodId != null) {
                            this.balanceddiet$eatenFoods.add(foodId);
                        }
                    });
        }

        this.balanceddiet$lastProcessedDay = input.getInt(BALANCED_DIET_LAST_PROCESSED_DAY_KEY).orElse(-1);

        String managedAbsorptionString =
                input.getString(BALANCED_DIET_MANAGED_ABSORPTION_KEY).orElse("0.0");

        try {
            this.balanceddiet$managedAbsorption = Double.parseDouble(managedAbsorptionString);
        } catch (NumberFormatException exception) {
            // A malformed saved value resets the managed absorption to zero.
            this.balanceddiet$managedAbsorption = 0.0D;
        }

        this.balanceddiet$initialized = input.getInt(BALANCED_DIET_INITIALIZED_KEY).orElse(0) == 1;
    }
}
