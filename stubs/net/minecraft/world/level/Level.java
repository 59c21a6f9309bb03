// Stand-in for the game's Level: only which side it runs on.
package net.minecraft.world.level;

public record Level(boolean isClientSide) {
}
