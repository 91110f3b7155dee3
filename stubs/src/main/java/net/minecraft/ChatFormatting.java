// Stand-in: the chat colours the mod uses.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    DARK_AQUA, GRAY, DARK_GRAY, GREEN, AQUA, RED;
    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
