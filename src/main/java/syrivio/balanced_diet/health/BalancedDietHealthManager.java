/*
 * Turns the number of distinct foods a player has eaten into a max-health penalty and an equal
 * raise of the absorption cap, both held as attribute modifiers under fixed identifiers. All three
 * public entry points end in recalculate: the daily and respawn/join paths refill the mod's
 * absorption to the full penalty, while a new food can only shrink it. The player data records how
 * much absorption the mod granted, so absorption from other sources is kept separate across
 * recalculations.
 */
package syrivio.balanced_diet.health;

import syrivio.balanced_diet.BalancedDietModEntry;
import syrivio.balanced_diet.data.BalancedDietPlayerData;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BalancedDietHealthManager {

    private static final Identifier BALANCED_DIET_HEALTH_PENALTY_ID =
            Identifier.fromNamespaceAndPath(BalancedDietModEntry.MOD_ID, "daily_food_variety_health_penalty");

    private static final Identifier BALANCED_DIET_ABSORPTION_CAP_ID =
            Identifier.fromNamespaceAndPath(BalancedDietModEntry.MOD_ID, "daily_food_variety_absorption_cap");

    // Max health removed when no foods have been eaten.
    // With the base 20 HP this leaves one heart (2 HP).
    private static final double MAX_HEALTH_PENALTY = 18.0D;

    private BalancedDietHealthManager() {
    }

    public static void applyDailyPenalty(ServerPlayer player, int day) {
        BalancedDietPlayerData data = (BalancedDietPlayerData) player;

        // lastProcessedDay is saved and copied, so a rejoin or the later ticks of the morning
        // window on the same day do nothing.
        if (data.balanceddiet$getLastProcessedDay() == day) {
            return;
        }

        data.balanceddiet$setLastProcessedDay(day);
        recalculate(player, true);
    }

    public static void updateAfterNewFood(ServerPlayer player) {
        recalculate(player, false);
    }

    public static void reapplyPenaltyAndGrantAbsorption(ServerPlayer player) {
        recalculate(player, true);
    }

    private static void recalculate(ServerPlayer player, boolean replenishAbsorption) {
        BalancedDietPlayerData data = (BalancedDietPlayerData) player;

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance maxAbsorption = player.getAttribute(Attributes.MAX_ABSORPTION);

        // If either attribute is absent, nothing is changed, including the stored managed
        // absorption.
        if (maxHealth == null || maxAbsorption == null) {
            return;
        }

        double oldManagedAbsorption = data.balanceddiet$getManagedAbsorption();
        float currentAbsorption = player.getAbsorptionAmount();

        // Losses are charged to the non-managed part first: with 8 current and 6 managed, 6 stays
        // managed and 2 is other; with 4 current, all 4 count as managed.
        double managedAbsorptionRemaining = Math.min(currentAbsorption, oldManagedAbsorption);
        double nonManagedAbsorption = Math.max(0.0D, currentAbsorption - oldManagedAbsorption);

        /*
         * Remove first, recalculate second.
         * This prevents stacking modifiers.
         */
        removeOldModifiers(maxHealth, maxAbsorption);

        int uniqueFoodCount = data.balanceddiet$getEatenFoods().size();
        double newPenalty = calculatePenalty(uniqueFoodCount);

        // getValue is read after the old modifier is removed. The modifiers are added only when
        // the penalty is positive and would leave max health above zero, e.g. base 20 minus 18
        // leaves 2.
        if (newPenalty > 0.0D && maxHealth.getValue() - newPenalty > 0.0D) {
            maxHealth.addPermanentModifier(new AttributeModifier(
                    BALANCED_DIET_HEALTH_PENALTY_ID,
                    -newPenalty,
                    AttributeModifier.Operation.ADD_VALUE
            ));

            // The absorption cap rises by the same amount as the health cut, so the refilled
            // absorption fits under MAX_ABSORPTION.
            maxAbsorption.addPermanentModifier(new AttributeModifier(
                    BALANCED_DIET_ABSORPTION_CAP_ID,
                    newPenalty,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }

        /*
         * Prevent players from keeping more health than their max health allows.
         *
         * Absorption is separate from max health and is unaffected by this effect,
         * but it is capped by MAX_ABSORPTION.
         */
        if (player.getHealth() > player.getMaxHealth()) {
            // Lowering max health does not lower current health by itself, so it is clamped here.
            player.setHealth(player.getMaxHealth());
        }

        double newManagedAbsorption;

        // A refill grants the full penalty. Otherwise the managed part can only shrink: with 18
        // remaining and a new penalty of 16, it becomes 16.
        if (replenishAbsorption) {
            newManagedAbsorption = newPenalty;
        } else {
            newManagedAbsorption = Math.min(managedAbsorptionRemaining, newPenalty);
        }

        // Non-managed absorption is kept as it was, and only the managed share is replaced.
        double newTotalAbsorption = nonManagedAbsorption + newManagedAbsorption;
        player.setAbsorptionAmount((float) newTotalAbsorption);
        data.balanceddiet$setManagedAbsorption(newManagedAbsorption);
    }

    private static void removeOldModifiers(AttributeInstance maxHealth, AttributeInstance maxAbsorption) {
        maxHealth.removeModifier(BALANCED_DIET_HEALTH_PENALTY_ID);
        maxAbsorption.removeModifier(BALANCED_DIET_ABSORPTION_CAP_ID);
    }

    private static double calculatePenalty(int uniqueFoods) {
        // Worked values: 0 foods gives 18, 13 foods gives 3 hearts and a penalty of 12, 28 gives 7
        // hearts and 4, 34 gives 8 hearts and 2, and 40 gives 9 hearts and 0, so counts above 40
        // change nothing.
        int clampedFoods = Math.min(uniqueFoods, 40);

        // First 7 red hearts: 1 heart per 4 unique foods.
        int firstSevenHearts = Math.min(clampedFoods / 4, 7);

        // Last 2 hearts: 1 heart per 6 unique foods after 28 foods.
        int foodsAfterFirstSevenHearts = Math.max(0, clampedFoods - (7 * 4));
        int lastTwoHearts = Math.min(foodsAfterFirstSevenHearts / 6, 2);

        int restoredHearts = firstSevenHearts + lastTwoHearts;
        double restoredHealth = restoredHearts * 2.0D;

        return Math.max(0.0D, MAX_HEALTH_PENALTY - restoredHealth);
    }
}
