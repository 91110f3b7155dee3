// Host helper (no counterpart in the game): what a player at the keyboard sees and does on the open screen.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private Gui() { }

    public static Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /** Renders the open screen once (pointer off screen) and returns what it drew. */
    public static GuiGraphics frame() {
        GuiGraphics g = new GuiGraphics();
        Screen s = screen();
        if (s != null) s.m_88315_(g, -1, -1, 0f);
        return g;
    }

    /** The strings the open screen draws in one render, in order (empty when no screen is open). */
    public static List<String> text() { return frame().strings(); }

    /**
     * Clicks the centre of the first active widget whose message contains label; when no widget matches,
     * clicks the centre of the first drawn string containing it (screens that hit-test their own drawn regions).
     */
    public static boolean click(String label) {
        Screen s = screen();
        if (s == null) return false;
        GuiGraphics g = frame();
        for (AbstractWidget w : s.widgets())
            if (w.f_93623_ && w.m_6035_().getString().contains(label))
                return clickAt(w.m_252754_() + w.f_93618_ / 2.0, w.m_252907_() + w.f_93619_ / 2.0);
        for (GuiGraphics.Text t : g.texts)
            if (t.text().contains(label)) return clickAt(t.x() + t.width() / 2.0, t.y() + 4);
        return false;
    }

    /** Left button press and release at a GUI position; answers whether the press was taken. */
    public static boolean clickAt(double x, double y) {
        Screen s = screen();
        if (s == null) return false;
        boolean used = s.m_6375_(x, y, 0);
        if (screen() == s) s.m_6348_(x, y, 0);
        return used;
    }

    /** Presses at (x1,y1), drags to (x2,y2) and releases there. */
    public static boolean drag(double x1, double y1, double x2, double y2) {
        Screen s = screen();
        if (s == null) return false;
        s.m_6375_(x1, y1, 0);
        s.m_7979_(x2, y2, 0, x2 - x1, y2 - y1);
        return s.m_6348_(x2, y2, 0);
    }

    /** Mouse wheel at the screen centre (negative = down). */
    public static boolean scroll(double delta) {
        Screen s = screen();
        return s != null && s.m_6050_(s.f_96543_ / 2.0, s.f_96544_ / 2.0, delta);
    }

    public static void key(int glfwKey) { Screen s = screen(); if (s != null) s.m_7933_(glfwKey, 0, 0); }

    public static void tick() { Screen s = screen(); if (s != null) s.m_86600_(); }

    /** Focuses the box and types the text into it (kept to its maximum length). */
    public static void type(EditBox box, String text) { box.setFocused(true); box.insertText(text); }

    public static List<EditBox> boxes() {
        List<EditBox> out = new ArrayList<>();
        Screen s = screen();
        if (s != null) for (AbstractWidget w : s.widgets()) if (w instanceof EditBox b) out.add(b);
        return out;
    }
}
