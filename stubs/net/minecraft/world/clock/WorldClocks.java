// Stand-in for the game's WorldClocks: the key of the overworld clock.
package net.minecraft.world.clock;

public final class WorldClocks {

    public static final String OVERWORLD = "minecraft:overworld";

    private WorldClocks() {
    }
}
