// Stand-in for the game's WorldClock: it counts its own ticks.
package net.minecraft.world.clock;

public final class WorldClock {

    private long totalTicks;

    public long getTotalTicks() {
        return this.totalTicks;
    }

    public void tick() {
        this.totalTicks++;
    }
}
