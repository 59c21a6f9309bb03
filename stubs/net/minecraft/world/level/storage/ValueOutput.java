// Stand-in for the game's ValueOutput: writes an entity's save data into Properties.
package net.minecraft.world.level.storage;

import java.util.Properties;

public record ValueOutput(Properties properties) {

    public void putInt(String key, int value) {
        this.properties.setProperty(key, Integer.toString(value));
    }

    public void putString(String key, String value) {
        this.properties.setProperty(key, value);
    }
}
