// Stand-in for Minecraft 1.20.1's CompoundTag (SRG names): only the members Mechafauna calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();


    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128376_(String key, short value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }


    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }


    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public void m_128362_(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    public UUID m_128342_(String key) {
        int[] ints = (int[]) values.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public short m_128448_(String key) {
        return number(key).shortValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }


    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy()
                : value instanceof int[] ints ? ints.clone() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        // Compares printed forms, so an int 1 and a short 1 under one key are equal here, while
        // the game's typed tags differ.
        return other instanceof CompoundTag tag && tag.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        // Prints plain Java values, with no suffixes such as 1s or 2.0f and no [I; on int arrays,
        // unlike the game's SNBT.
        values.forEach((key, value) -> builder.append(builder.length() > 1 ? "," : "").append(key).append(':')
                .append(value instanceof int[] ints ? java.util.Arrays.toString(ints) : value));
        return builder.append('}').toString();
    }
}
