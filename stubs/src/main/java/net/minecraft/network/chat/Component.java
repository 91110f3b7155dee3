// Stand-in: chat text; literal or translatable (looked up in assets/*/lang/en_us.json on the class path).
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    class Serializer {
        private Serializer() {}
        public static String m_130703_(Component c) {
            // The game writes style fields such as color before text or translate, and also writes
            // siblings and arguments; this stub writes only text or translate, then color.
            StringBuilder b = new StringBuilder("{");
            if (c instanceof MutableComponent m && m.key != null) b.append("\"translate\":").append(quote(m.key));
            else b.append("\"text\":").append(quote(c instanceof MutableComponent m ? m.text : c.getString()));
            if (c instanceof MutableComponent m && m.color != null) b.append(",\"color\":").append(quote(m.color.getName()));
            return b.append('}').toString();
        }
        static String quote(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char ch : s.toCharArray()) {
                switch (ch) {
                    case '"' -> b.append("\\\""); case '\\' -> b.append("\\\\"); case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r"); case '\t' -> b.append("\\t");
                    default -> { if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch)); else b.append(ch); }
                }
            }
            return b.append('"').toString();
        }
    }
}
