// Stand-in: a line of text as drawn by the GUI (what Font.split returns).
package net.minecraft.util;

public interface FormattedCharSequence {
    String getString();
    static FormattedCharSequence of(String text) { return () -> text; }
}
