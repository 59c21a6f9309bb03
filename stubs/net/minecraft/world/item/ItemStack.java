// Stand-in for the game's ItemStack: the mixin target where an item finishes being used.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ItemStack {

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return this.item;
    }

    public boolean has(Object component) {
        return this.item.components().contains(component);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity livingEntity) {
        return this;
    }
}
