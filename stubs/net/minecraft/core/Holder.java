// Stand-in for the game's Holder: a registry entry's value.
package net.minecraft.core;

public record Holder<T>(T value) {
}
