package syrivio.balanced_diet.food;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * The foods that count toward the diet: every item of the game with a FOOD component, forty in
 * all, so that eating each of them once lifts the whole penalty.
 */
public final class BalancedDietFoods {

    private static final Set<Identifier> BALANCED_DIET_FOODS = Stream.of(
            "apple", "baked_potato", "beef", "beetroot", "beetroot_soup", "bread", "carrot",
            "chicken", "chorus_fruit", "cod", "cooked_beef", "cooked_chicken", "cooked_cod",
            "cooked_mutton", "cooked_porkchop", "cooked_rabbit", "cooked_salmon", "cookie",
            "dried_kelp", "enchanted_golden_apple", "glow_berries", "golden_apple", "golden_carrot",
            "honey_bottle", "melon_slice", "mushroom_stew", "mutton", "poisonous_potato", "porkchop",
            "potato", "pufferfish", "pumpkin_pie", "rabbit", "rabbit_stew", "rotten_flesh", "salmon",
            "spider_eye", "suspicious_stew", "sweet_berries", "tropical_fish"
    ).map(path -> Identifier.fromNamespaceAndPath("minecraft", path)).collect(Collectors.toUnmodifiableSet());

    private BalancedDietFoods() {
    }

    public static boolean isBalancedDietFood(Identifier foodId) {
        return BALANCED_DIET_FOODS.contains(foodId);
    }
}
