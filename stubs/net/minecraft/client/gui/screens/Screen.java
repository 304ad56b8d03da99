// Stand-in for Minecraft 1.20.1's Screen: a GUI screen that can be open (Minecraft.f_91080_).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }
}
