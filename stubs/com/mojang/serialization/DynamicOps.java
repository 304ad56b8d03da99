// Stand-in for Mojang's DataFixerUpper DynamicOps: reads and makes values of one data format (NBT here).
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    T createFloat(float value);
}
