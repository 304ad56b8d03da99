// Stand-in for Minecraft 1.20.1's InclusiveRange (SRG names): a closed range of comparable values.
package net.minecraft.util;

/** f_184564_ is maxInclusive. */
public record InclusiveRange<T extends Comparable<T>>(T minInclusive, T f_184564_) {
    public InclusiveRange {
        if (minInclusive.compareTo(f_184564_) > 0) {
            throw new IllegalArgumentException("min_inclusive must be less than or equal to max_inclusive");
        }
    }

    /** isValueInRange */
    public boolean m_184578_(T value) {
        return value.compareTo(minInclusive) >= 0 && value.compareTo(f_184564_) <= 0;
    }
}
