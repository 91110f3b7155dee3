// Stand-in: a fixed-width font (6 pixels per character) that measures and word-wraps text.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String s) { return s.codePointCount(0, s.length()) * CHAR_WIDTH; }
    public int m_92852_(Component text) { return width(text.getString()); }

    /** Wraps the text at spaces into lines no wider than maxWidth; a longer word is cut by characters. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (word.isEmpty()) continue;
                if (line.length() > 0 && line.length() + 1 + word.length() > max) { lines.add(seq(line.toString())); line.setLength(0); }
                while (word.length() > max && line.length() == 0) { lines.add(seq(word.substring(0, max))); word = word.substring(max); }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            if (line.length() > 0 || para.isEmpty()) lines.add(seq(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence seq(String s) { return FormattedCharSequence.of(s); }
}
