// Stand-in: draws nothing; keeps the strings (and items) drawn, in order, with where they were drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One drawn string: text and its box (x, y, width; 9 pixels high). */
    public record Text(String text, int x, int y, int width) { }

    public final List<Text> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    private int[] scissor;

    public List<String> strings() { List<String> out = new ArrayList<>(); for (Text t : texts) out.add(t.text()); return out; }

    private int text(Font font, String s, int x, int y) {
        int w = font.width(s);
        boolean visible = scissor == null || (y + 9 > scissor[1] && y < scissor[3] && x + w > scissor[0] && x < scissor[2]);
        if (visible) texts.add(new Text(s, x, y, w));
        return x + w;
    }

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return text(font, s, x, y); }
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return text(font, c.getString(), x, y); }
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return text(font, s.getString(), x, y); }
    public void m_280137_(Font font, String s, int centreX, int y, int color) { text(font, s, centreX - font.width(s) / 2, y); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    public void m_280637_(int x, int y, int width, int height, int color) { }
    public void m_280480_(ItemStack stack, int x, int y) { items.add(stack); }
    /**
     * Replaces any earlier region rather than intersecting with it, and m_280618_ drops it
     * outright; the game stacks nested regions and pops one at a time.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) { scissor = new int[]{x1, y1, x2, y2}; }
    public void m_280618_() { scissor = null; }
}
