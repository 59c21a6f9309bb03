// Stand-in for the game's DataComponents: the one component the mod reads.
package net.minecraft.core.component;

public final class DataComponents {

    public static final Object FOOD = "minecraft:food";

    private DataComponents() {
    }
}
