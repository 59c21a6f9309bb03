/*
 * Hooks ItemStack.finishUsingItem on the server so that a player finishing a food item accepted by
 * BalancedDietFoods has the item's registry identifier added to the eaten set. Only a first-time
 * identifier triggers an immediate health recalculation, which can lower the penalty but never
 * adds absorption.
 */
package syrivio.balanced_diet.mixin;

import syrivio.balanced_diet.data.BalancedDietPlayerData;
import syrivio.balanced_diet.food.BalancedDietFoods;
import syrivio.balanced_diet.health.BalancedDietHealthManager;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackFoodUseMixin {

    // Records each newly eaten balanced-diet food on the server.
    @Inject(
            method = "finishUsingItem",
            at = @At("HEAD")
    )
    private void balanceddiet$onFinishUsingItem(
            Level level,
            LivingEntity livingEntity,
            CallbackInfoReturnable<ItemStack> cir
    ) {
        // The diet data lives on the server player, so client-side uses are ignored.
        if (level.isClientSide()) {
            return;
        }

        if (!(livingEntity instanceof ServerPlayer player)) {
            return;
        }

        // Injecting at HEAD runs before the method body, so the stack still holds the item being
        // used.
        ItemStack stack = (ItemStack) (Object) this;

        if (!stack.has(DataComponents.FOOD)) {
            return;
        }

        // The key is the item's registry identifier, so stacks of the same item count as one food
        // whatever their other components.
        Identifier foodId = BuiltInRegistries.ITEM.getKey(stack.getItem());

        if (!BalancedDietFoods.isBalancedDietFood(foodId)) {
            return;
        }

        BalancedDietPlayerData data = (BalancedDietPlayerData) player;
        boolean wasNewFood = data.balanceddiet$addEatenFood(foodId);

        // A repeat food leaves the set unchanged, so no recalculation is needed.
        if (wasNewFood) {
            BalancedDietHealthManager.updateAfterNewFood(player);
        }
    }
}
