// Stand-in: a one-line text field with a hint and a maximum length (text arrives via insertText).
package net.minecraft.client.gui.components;

import net.minecraft.client.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_257771_(Component hint) { this.hint = hint; }
    public String m_94155_() { return value; }
    public void m_94199_(int max) { maxLength = max; if (value.length() > max) value = value.substring(0, max); }

    /** Appends typed text, keeping at most maxLength characters. */
    public void insertText(String text) {
        // Appends at the end with no character filter; the game inserts at the cursor and filters
        // disallowed characters.
        value = (value + text).substring(0, Math.min(maxLength, value.length() + text.length()));
    }

    @Override public void onClick(double mx, double my) { setFocused(true); }

    /** Backspace (GLFW 259) deletes the last character of a focused box. */
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Only backspace is handled; the game also edits with delete, arrows and clipboard keys.
        if (!isFocused() || key != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        int ty = m_252907_() + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) g.m_280056_(font, value, m_252754_() + 4, ty, 0xFFE0E0E0, true);
        else if (hint != null && !isFocused()) g.m_280614_(font, hint, m_252754_() + 4, ty, 0xFF707070, false);
    }

    @Override protected void m_168797_(NarrationElementOutput output) {
        output.add("title", Component.m_237113_(m_6035_().getString() + ": " + value));
    }
}
