// Stand-in for the game's LivingEntity: health, absorption, attributes and their save data.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity {

    private final Map<Attributes, AttributeInstance> attributes = new EnumMap<>(Attributes.class);
    private float health;
    private float absorptionAmount;

    protected LivingEntity() {
        for (Attributes attribute : Attributes.values()) {
            this.attributes.put(attribute, new AttributeInstance(attribute.baseValue));
        }
        this.health = this.getMaxHealth();
    }

    public AttributeInstance getAttribute(Attributes attribute) {
        return this.attributes.get(attribute);
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) this.getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public float getAbsorptionAmount() {
        return this.absorptionAmount;
    }

    public void setAbsorptionAmount(float absorptionAmount) {
        this.absorptionAmount = Math.max(0.0F, Math.min(absorptionAmount, (float) this.getAttribute(Attributes.MAX_ABSORPTION).getValue()));
    }

    public void addAdditionalSaveData(ValueOutput output) {
        // Attributes are saved as their modifier lines only; the game also saves each base value.
        this.attributes.forEach((attribute, instance) -> output.putString(attribute.name(), instance.save()));
        output.putString("Health", Float.toString(this.health));
        output.putString("AbsorptionAmount", Float.toString(this.absorptionAmount));
    }

    /** Attributes are read first, so that the clamps see the saved maximums. */
    public void readAdditionalSaveData(ValueInput input) {
        this.attributes.forEach((attribute, instance) -> input.getString(attribute.name()).ifPresent(instance::load));
        input.getString("Health").map(Float::valueOf).ifPresent(this::setHealth);
        input.getString("AbsorptionAmount").map(Float::valueOf).ifPresent(this::setAbsorptionAmount);
    }
}
