// Stand-in for the game's Attributes: the two that the mod changes, with their base values.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes {
    MAX_HEALTH(20.0D),
    MAX_ABSORPTION(0.0D);

    public final double baseValue;

    Attributes(double baseValue) {
        this.baseValue = baseValue;
    }
}
