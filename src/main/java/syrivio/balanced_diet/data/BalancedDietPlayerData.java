/*
 * Per-player diet state, reached by casting a player object: the set of distinct eaten food
 * identifiers, the last day a daily penalty ran, the absorption the mod itself granted, a
 * first-join flag, and a bulk copy used when the player entity is replaced.
 */
package syrivio.balanced_diet.data;

import java.util.Set;

import net.minecraft.resources.Identifier;

public interface BalancedDietPlayerData {
    Set<Identifier> balanceddiet$getEatenFoods();

    boolean balanceddiet$addEatenFood(Identifier foodId);

    int balanceddiet$getLastProcessedDay();

    void balanceddiet$setLastProcessedDay(int day);

    double balanceddiet$getManagedAbsorption();

    void balanceddiet$setManagedAbsorption(double amount);

    boolean balanceddiet$isInitialized();

    void balanceddiet$setInitialized(boolean initialized);

    void balanceddiet$copyBalancedDietDataFrom(BalancedDietPlayerData oldPlayer);
}
