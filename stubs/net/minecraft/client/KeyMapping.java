// Stand-in for Minecraft 1.20.1's KeyMapping (SRG names): only the members Mechafauna and the client call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.key = type.m_84895_(code);
        this.category = category;
        // A later mapping on the same key replaces the earlier one here; Forge keeps all of them
        // for that key.
        MAP.put(key, this);
    }

    /** Sets the pressed state of the mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.isDown = down;
        }
    }

    /** Counts one press of the key for the mapping bound to it. */
    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : MAP.values()) {
            mapping.isDown = false;
            mapping.clickCount = 0;
        }
    }

    public boolean m_90857_() {
        return isDown;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }
}
