// Stand-in: the client singleton holding the open screen and the font (no window, no rendering).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font f_91062_ = new Font();
    public Screen f_91080_;

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Opens a screen with a 960x540 GUI size (runs its init), or closes the open one with null. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, 960, 540);
    }
}
