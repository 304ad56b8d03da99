// Stand-in for Minecraft 1.20.1's FormattedText: only the members Mechafauna calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
