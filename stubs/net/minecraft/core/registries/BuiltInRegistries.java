// Stand-in for the game's BuiltInRegistries: the item registry gives each item's id.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {

    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    public static final class ItemRegistry {

        public Identifier getKey(Item item) {
            return item.id();
        }
    }
}
