/*
 * Connects the diet health rules to server events. When a player entity is replaced, the diet data
 * is copied to the new entity, and after a respawn the penalty is reapplied with the mod's
 * absorption fully refilled. On a join whose data is not yet initialized, the flag is set and the
 * same recalculation runs. At the end of every server tick the overworld clock is read, and during
 * a short window early in each day every online player receives the daily penalty for that day's
 * index.
 */
package syrivio.balanced_diet.event;

import syrivio.balanced_diet.data.BalancedDietPlayerData;
import syrivio.balanced_diet.health.BalancedDietHealthManager;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;

public final class BalancedDietEvents {

    private static final long TICKS_PER_DAY = 24000L;
    private static final long MORNING_REFILL_START_TICK = 20L;
    private static final long MORNING_REFILL_WINDOW_TICKS = 10L;

    private BalancedDietEvents() {
    }

    public static void register() {
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) ->
                ((BalancedDietPlayerData) newPlayer).balanceddiet$copyBalancedDietDataFrom((BalancedDietPlayerData) oldPlayer)
        );

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                BalancedDietHealthManager.reapplyPenaltyAndGrantAbsorption(newPlayer)
        );

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            BalancedDietPlayerData data = (BalancedDietPlayerData) handler.player;

            // The flag is saved with the player and copied on respawn, so this refill happens once
            // per player rather than on every login.
            if (data.balanceddiet$isInitialized()) {
                return;
            }

            data.balanceddiet$setInitialized(true);
            BalancedDietHealthManager.reapplyPenaltyAndGrantAbsorption(handler.player);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Holder<WorldClock> overworldClock = server.registryAccess()
                    .lookupOrThrow(Registries.WORLD_CLOCK)
                    .getOrThrow(WorldClocks.OVERWORLD);

            long clockTime = server.clockManager().getTotalTicks(overworldClock);
            // floorMod keeps the time of day in 0..23999 even if the clock total were negative.
            long dayTime = Math.floorMod(clockTime, TICKS_PER_DAY);

            // The window is day ticks 20 to 29. applyDailyPenalty skips a day it has already
            // processed, so the ten matching ticks run the work once, for example clockTime 48025
            // gives dayTime 25 and day 2.
            boolean isMorningRefillWindow =
                    dayTime >= MORNING_REFILL_START_TICK
                            && dayTime < MORNING_REFILL_START_TICK + MORNING_REFILL_WINDOW_TICKS;

            if (!isMorningRefillWindow) {
                return;
            }

            int day = (int) Math.floorDiv(clockTime, TICKS_PER_DAY);

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                BalancedDietHealthManager.applyDailyPenalty(player, day);
            }
        });
    }
}
