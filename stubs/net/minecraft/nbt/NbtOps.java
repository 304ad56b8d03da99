// Stand-in for Minecraft 1.20.1's NbtOps (SRG names): DynamicOps over NBT values. The stand-in's CompoundTag keeps
// plain Java values (numbers, strings, compounds), so these ops work on Object.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Object> {
    /** INSTANCE */
    public static final NbtOps f_128958_ = new NbtOps();

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number number ? DataResult.success(number) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Object createFloat(float value) {
        return value;
    }
}
