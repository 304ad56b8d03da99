// Stand-in for Minecraft 1.20.1's Options (SRG names): the key mappings Mechafauna and the client read.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    /** Every mapping: the vanilla ones above, then those registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUp, f_92089_, keyShift, f_92096_));

    public Options(List<KeyMapping> registered) {
        keyMappings.addAll(registered);
    }

    /** The mapping with this name (e.g. "key.jump", "key.mechafauna.fire_support"), or null. */
    public KeyMapping byName(String name) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getName().equals(name)) {
                return mapping;
            }
        }
        return null;
    }
}
