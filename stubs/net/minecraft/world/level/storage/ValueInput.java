// Stand-in for the game's ValueInput: reads an entity's save data from Properties.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.Properties;

public record ValueInput(Properties properties) {

    public Optional<String> getString(String key) {
        return Optional.ofNullable(this.properties.getProperty(key));
    }

    public Optional<Integer> getInt(String key) {
        return this.getString(key).map(Integer::valueOf);
    }
}
