/*
 * A button drawn entirely by its own code. A press forwards to a callback, and rendering fills a
 * box, adds a one-pixel frame, draws a side marker on hover and centers the label. Colors come
 * from three palettes: inactive, danger and normal.
 */
package nl.caltevel.drugs.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class GzButton extends AbstractButton {
    /**
     * A single-method interface, so callers can pass a lambda that receives the button that was
     * pressed.
     */
    public interface Press { void onPress(GzButton button); }

    private final Press press;
    private final boolean danger;

    public GzButton(int x, int y, int width, int height, Component text, boolean danger, Press press) {
        super(x, y, width, height, text);
        this.press = press;
        this.danger = danger;
    }

    @Override
    public void m_5691_() {
        // When f_93623_ is false the callback is skipped, so an inactive button ignores presses.
        if (f_93623_) press.onPress(this);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = m_198029_();
        // f_93623_ is checked first, so an inactive danger button still uses the inactive grey
        // palette; hover only changes the background of active buttons.
        int bg = !f_93623_ ? 0xFF11161B : danger ? (hover ? 0xFF512128 : 0xFF32181D) : (hover ? 0xFF123840 : 0xFF0D242A);
        int border = !f_93623_ ? 0xFF384149 : danger ? 0xFFFF626D : 0xFF23DCE7;
        int text = !f_93623_ ? 0xFF667078 : 0xFFF3FAFC;
        // Five rectangles: the full box in the background color, then one-pixel strips on the top,
        // bottom, left and right edges in the border color.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, bg);
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + 1, border);
        g.m_280509_(m_252754_(), m_252907_() + f_93619_ - 1, m_252754_() + f_93618_, m_252907_() + f_93619_, border);
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + 1, m_252907_() + f_93619_, border);
        g.m_280509_(m_252754_() + f_93618_ - 1, m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, border);
        // The marker is 2 pixels wide, inset 2 pixels from the left and from the top and bottom.
        if (hover && f_93623_) g.m_280509_(m_252754_() + 2, m_252907_() + 2, m_252754_() + 4, m_252907_() + f_93619_ - 2, border);
        // The label is centered by halving the spare width. For example, width 100 and a 40-pixel
        // label give an offset of 30.
        int tx = m_252754_() + (f_93618_ - Minecraft.m_91087_().f_91062_.m_92852_(m_6035_())) / 2;
        // With a height of 20, this gives a vertical offset of (20 - 8) / 2 = 6.
        int ty = m_252907_() + (f_93619_ - 8) / 2;
        g.m_280614_(Minecraft.m_91087_().f_91062_, m_6035_(), tx, ty, text, false);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Narration uses the inherited default output for the button.
        m_168802_(output);
    }
}
