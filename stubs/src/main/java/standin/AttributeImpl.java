// Stand-in for the Minecraft server API (Paper 1.21), written for this project: one attribute of an entity.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

/** Base value plus modifiers: the sum of ADD_NUMBER, times 1 + the sum of ADD_SCALAR, times each 1 + MULTIPLY_SCALAR_1. */
class AttributeImpl implements AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    AttributeImpl(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.getDefaultValue();
    }

    @Override public Attribute getAttribute() { return attribute; }
    @Override public double getBaseValue() { return base; }
    @Override public void setBaseValue(double value) { base = value; }
    @Override public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers.values()); }

    @Override
    public void addModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getUniqueId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.getUniqueId(), modifier);
    }

    @Override public void removeModifier(AttributeModifier modifier) { modifiers.remove(modifier.getUniqueId()); }

    /**
     * The server clamps the result to the attribute's allowed range before returning it; here the
     * raw value comes back, so modifiers can carry it past that range, below zero for instance.
     */
    @Override
    public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) value += m.getAmount();
        double scalar = 1;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scalar += m.getAmount();
        value *= scalar;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) value *= 1 + m.getAmount();
        return value;
    }

    @Override public String toString() { return attribute + " " + EntityState.fmt(base) + (modifiers.isEmpty() ? "" : " " + modifiers.values() + " = " + EntityState.fmt(getValue())); }
}
