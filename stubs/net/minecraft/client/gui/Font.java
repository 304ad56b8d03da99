// Stand-in for Minecraft 1.20.1's Font (SRG names): a plain fixed-width font (6 pixels per character, 9 high).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int m_92852_(FormattedText text) {
        return text.getString().length() * CHAR_WIDTH;
    }
}
