// Stand-in for the game's AttributeInstance: the base value plus its ADD_VALUE modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

public class AttributeInstance {

    private final double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * The sum ignores each modifier's operation and is not clamped, where the game applies the
     * operations and clamps to the attribute's range.
     */
    public double getValue() {
        return this.baseValue + this.modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        this.modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(Identifier id) {
        this.modifiers.remove(id);
    }

    public String save() {
        return this.modifiers.values().stream().map(modifier -> modifier.id() + " " + modifier.amount())
                .collect(Collectors.joining("\n"));
    }

    public void load(String saved) {
        this.modifiers.clear();
        saved.lines().map(line -> line.split(" ")).forEach(entry -> this.addPermanentModifier(new AttributeModifier(
                Identifier.tryParse(entry[0]), Double.parseDouble(entry[1]), AttributeModifier.Operation.ADD_VALUE)));
    }
}
