// Stand-in for Minecraft 1.20.1's Component (SRG names): only the members Mechafauna calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component extends FormattedText {
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, args);
    }

    static MutableComponent m_237117_(String key) {
        return new MutableComponent(MutableComponent.Kind.KEYBIND, key);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(MutableComponent.Kind.LITERAL, text);
    }

    /**
     * The game keeps a component's colour in its Style, as a TextColor, not here as a
     * ChatFormatting.
     */
    ChatFormatting getColor();
}
