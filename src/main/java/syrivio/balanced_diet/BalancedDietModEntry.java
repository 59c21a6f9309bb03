/*
 * Mod entry point that, on initialization, registers the diet mod's server event handlers through
 * BalancedDietEvents.register.
 */
package syrivio.balanced_diet;

import syrivio.balanced_diet.event.BalancedDietEvents;

import net.fabricmc.api.ModInitializer;

public class BalancedDietModEntry implements ModInitializer {
	public static final String MOD_ID = "balanced_diet";

	@Override
	public void onInitialize() {
		BalancedDietEvents.register();
	}
}
