// Stand-in: a GUI screen holding widgets; renders them and routes input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Font;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
    public Minecraft f_96541_;
    public Font f_96547_;
    public int f_96543_, f_96544_;
    protected final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    /** Called by Minecraft.setScreen: stores the client, font and GUI size, then builds the screen. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96547_ = minecraft.f_91062_; f_96543_ = width; f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() { }
    public void m_86600_() { }
    public boolean m_7043_() { return true; }
    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }
    protected void m_169413_() { widgets.clear(); focused = null; }
    /** Host view of the widgets in the order they were added. */
    public List<AbstractWidget> widgets() { return Collections.unmodifiableList(widgets); }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(widgets)) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** The first active widget under the pointer takes the click and becomes focused. */
    @Override public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            if (w.f_93623_ && w.isMouseOver(mx, my)) {
                if (focused != null && focused != w) focused.setFocused(false);
                focused = w; w.setFocused(true);
                return w.m_6375_(mx, my, button);
            }
        }
        return false;
    }

    /** Escape (GLFW 256) closes the screen; other keys go to the focused widget. */
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256) { if (f_96541_ != null && f_96541_.f_91080_ == this) f_96541_.m_91152_(null); return true; }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }
}
