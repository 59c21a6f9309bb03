// Stand-in for the game's Registries: the key of the world clock registry.
package net.minecraft.core.registries;

public final class Registries {

    public static final String WORLD_CLOCK = "minecraft:world_clock";

    private Registries() {
    }
}
