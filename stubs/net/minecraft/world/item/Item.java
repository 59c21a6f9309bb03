// Stand-in for the game's Item: its registry id and its data components.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record Item(Identifier id, Set<Object> components) {
}
