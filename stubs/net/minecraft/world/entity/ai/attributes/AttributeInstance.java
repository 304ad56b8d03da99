// Stand-in for Minecraft 1.20.1's AttributeInstance (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Returns the base value; Minecraft also applies modifiers.
     */
    public double getValue() {
        return baseValue;
    }
}
