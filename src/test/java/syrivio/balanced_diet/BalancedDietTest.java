package syrivio.balanced_diet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import syrivio.balanced_diet.data.BalancedDietPlayerData;
import syrivio.balanced_diet.health.BalancedDietHealthManager;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BalancedDietTest {

    @TempDir
    Path world;

    /**
     * Each test sets this before calling state, joinDamageAndEatFour or tick, which all read it.
     */
    private MinecraftServer server;

    /** Health/max, absorption/max and the number of foods eaten. */
    private String state(String name) {
        ServerPlayer player = this.server.getPlayer(name);
        // Four foods with one heart of four and full absorption read 2.0/4.0 16.0/16.0 4.
        return player.getHealth() + "/" + player.getMaxHealth() + " " + player.getAbsorptionAmount() + "/"
                + player.getAttribute(Attributes.MAX_ABSORPTION).getValue() + " "
                + ((BalancedDietPlayerData) player).balanceddiet$getEatenFoods().size();
    }

    private ServerPlayer joinDamageAndEatFour(float damage) throws Exception {
        this.server = new MinecraftServer(this.world);
        this.server.join("A");
        this.server.damage("A", damage);
        for (String food : new String[] {"apple", "bread", "carrot", "beef"}) {
            this.server.finishUsingItem("A", food, true);
        }
        return this.server.getPlayer("A");
    }

    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            this.server.tickServer();
        }
    }

    @Test
    void loadsTheModWithItsMixinsAndEntrypoint() {
        // The mixin must be woven into ServerPlayer, and the entrypoint must have registered
        // exactly one join listener.
        assertInstanceOf(BalancedDietPlayerData.class, new ServerPlayer());
        assertEquals(1, ServerPlayConnectionEvents.JOIN.listeners().size());
    }

    @Test
    void firstJoinLeavesOneHeartAndTheRestAsAbsorption() throws Exception {
        this.server = new MinecraftServer(this.world);
        this.server.join("A");
        // Of the base 20 maximum health, 2 is expected to stay and the other 18 to become
        // absorption.
        assertEquals("2.0/2.0 18.0/18.0 0", state("A"));
    }

    @Test
    void onlyANewListedFoodEatenOnTheServerCounts() throws Exception {
        ServerPlayer player = joinDamageAndEatFour(0);
        assertEquals("2.0/4.0 16.0/16.0 4", state("A"));
        // Expected not to count: apple again, a food outside the minecraft namespace, a potato
        // without FOOD, and a potato finished on a Level built with true, unlike the server's
        // false.
        this.server.finishUsingItem("A", "apple", true);
        this.server.finishUsingItem("A", "othermod:pie", true);
        this.server.finishUsingItem("A", "potato", false);
        Item potato = new Item(Identifier.tryParse("potato"), Set.of(DataComponents.FOOD));
        new ItemStack(potato).finishUsingItem(new Level(true), player);
        assertEquals("2.0/4.0 16.0/16.0 4", state("A"));
    }

    @Test
    void morningRefillsOncePerDayKeepingAbsorptionFromElsewhere() throws Exception {
        ServerPlayer player = joinDamageAndEatFour(4);
        assertEquals("2.0/4.0 14.0/16.0 4", state("A"));
        player.getAttribute(Attributes.MAX_ABSORPTION).addPermanentModifier(new AttributeModifier(
                Identifier.tryParse("test:effect"), 4, AttributeModifier.Operation.ADD_VALUE));
        player.setAbsorptionAmount(18);
        // Damage 4 left 14 of 18 absorption before the meal; with a test modifier raising max
        // absorption to 20, the refill is expected on the twentieth tick, not the nineteenth.
        tick(19);
        assertEquals("2.0/4.0 18.0/20.0 4", state("A"));
        tick(1);
        assertEquals("2.0/4.0 20.0/20.0 4", state("A"));
        this.server.damage("A", 6);
        // After 6 damage no second refill is expected that day; the next day's is expected to
        // reach only 16.
        tick(9);
        assertEquals("2.0/4.0 14.0/20.0 4", state("A"));
        tick(24000);
        assertEquals("2.0/4.0 16.0/20.0 4", state("A"));
    }

    @Test
    void respawnKeepsTheDietAndRefills() throws Exception {
        joinDamageAndEatFour(0);
        // 20 damage empties the 16 absorption and the 2 health, so the stub respawns the player,
        // who is expected to keep four foods with full health and absorption.
        this.server.damage("A", 20);
        assertEquals("4.0/4.0 16.0/16.0 4", state("A"));
    }

    @Test
    void saveDataLoadsBackWithoutANewPenaltyAndWithDefaultsForMissingOrBadEntries() throws Exception {
        joinDamageAndEatFour(3);
        this.server.leave("A");
        this.server.join("A");
        assertEquals("2.0/4.0 15.0/16.0 4", state("A"));
        // A save without diet keys is expected to be treated like a first join.
        Files.writeString(this.world.resolve("B.properties"), "Health=20\n");
        this.server.join("B");
        assertEquals("2.0/2.0 18.0/18.0 0", state("B"));
        // Properties turns each backslash-n escape into a line break, giving apple, an invalid id,
        // an empty entry and bread; only two are expected to count, with no penalty and the
        // non-numeric managed absorption read as 0.
        Files.writeString(this.world.resolve("C.properties"), "BalancedDietInitialized=1\n"
                + "BalancedDietEatenFoods=apple\\n Bad!\\n\\nbread\nBalancedDietManagedAbsorption=x\n");
        BalancedDietPlayerData data = (BalancedDietPlayerData) this.server.join("C");
        assertEquals("20.0/20.0 0.0/0.0 2", state("C"));
        assertEquals(0.0D, data.balanceddiet$getManagedAbsorption());
    }

    @Test
    void penaltyLiftsAHeartPerFourFoodsThenPerSixAndAllAtForty() {
        ServerPlayer player = new ServerPlayer();
        String maxHealth = "";
        for (int foods = 0; foods <= 41; foods++) {
            BalancedDietHealthManager.reapplyPenaltyAndGrantAbsorption(player);
            maxHealth += Set.of(0, 3, 4, 28, 33, 34, 39, 40, 41).contains(foods) ? (int) player.getMaxHealth() + " " : "";
            ((BalancedDietPlayerData) player).balanceddiet$addEatenFood(Identifier.tryParse("food" + foods));
        }
        // Each value is recorded before that food is added: one heart per four foods up to 16 at
        // 28, then one per six, 18 at 34, and all 20 at 40.
        assertEquals("2 2 4 16 16 18 18 20 20 ", maxHealth);
    }
}
