// Stand-in: a component that can be styled; translatable text comes from the en_us lang files on the class path.
package net.minecraft.network.chat;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.ChatFormatting;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class MutableComponent implements Component {
    final String text, key;
    ChatFormatting color;
    MutableComponent(String text, String key) { this.text = text; this.key = key; }

    public MutableComponent m_130940_(ChatFormatting format) { color = format; return this; }
    /**
     * Only en_us text is ever used here, whatever language is chosen, unlike Minecraft, whose
     * client follows the selected language.
     */
    public String getString() { return key == null ? text : Lang.get(key); }
    @Override public String toString() { return getString(); }

    /** en_us strings of every assets/<ns>/lang/en_us.json on the class path (found by listing "assets", and by the namespaces in the registries). */
    static final class Lang {
        private static final Map<String, String> table = new HashMap<>();
        private static final Set<URL> loaded = new HashSet<>();
        private static final Set<String> asked = new HashSet<>();
        private static boolean listed;

        static synchronized String get(String key) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MutableComponent.class.getClassLoader();
            Set<URL> files = new LinkedHashSet<>();
            try {
                if (!listed) { listed = true; for (Enumeration<URL> e = cl.getResources("assets"); e.hasMoreElements(); ) list(e.nextElement(), files); }
                Set<String> ns = new HashSet<>(Set.of("minecraft"));
                for (IForgeRegistry<?> r : List.of(ForgeRegistries.ITEMS, ForgeRegistries.BLOCKS, ForgeRegistries.MOB_EFFECTS)) keys(r, ns);
                for (String n : ns) if (asked.add(n)) for (Enumeration<URL> e = cl.getResources("assets/" + n + "/lang/en_us.json"); e.hasMoreElements(); ) files.add(e.nextElement());
            } catch (Exception ignored) {}
            for (URL u : files) {
                if (!loaded.add(u)) continue;  // each file once
                // A malformed file still adds the entries read before the fault, unlike Minecraft,
                // which parses each lang file whole with Gson first, so a broken file adds none.
                try (InputStream in = u.openStream()) { parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), table); } catch (Exception ignored) {}
            }
            return table.getOrDefault(key, key);
        }
        private static <V> void keys(IForgeRegistry<V> r, Set<String> ns) { for (V v : r.getValues()) ns.add(r.getKey(v).m_135827_()); }
        private static void list(URL u, Set<URL> files) throws Exception {
            if ("file".equals(u.getProtocol())) {
                File[] dirs = new File(u.toURI()).listFiles(File::isDirectory);
                if (dirs != null) for (File d : dirs) { File f = new File(d, "lang/en_us.json"); if (f.isFile()) files.add(f.toURI().toURL()); }
            } else if ("jar".equals(u.getProtocol())) {
                JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                String base = u.toString().substring(0, u.toString().indexOf("!/") + 2);
                for (Enumeration<JarEntry> je = jar.entries(); je.hasMoreElements(); ) {
                    String n = je.nextElement().getName();
                    if (n.matches("assets/[^/]+/lang/en_us\\.json")) files.add(new URL(base + n));
                }
            }
        }

        /** Flat JSON object of string values. */
        static void parse(String s, Map<String, String> out) {
            int[] i = {0};
            skip(s, i); if (i[0] >= s.length() || s.charAt(i[0]) != '{') return; i[0]++;
            while (true) {
                skip(s, i);
                if (i[0] >= s.length() || s.charAt(i[0]) == '}') return;
                if (s.charAt(i[0]) == ',') { i[0]++; continue; }
                String k = str(s, i); skip(s, i);
                if (s.charAt(i[0]++) != ':') return;
                skip(s, i);
                // A repeated key keeps its first value, within a file and across files, unlike
                // Minecraft, where the later value wins.
                out.putIfAbsent(k, str(s, i));
            }
        }
        private static void skip(String s, int[] i) { while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++; }
        private static String str(String s, int[] i) {
            if (s.charAt(i[0]) != '"') throw new IllegalArgumentException("string expected at " + i[0]);
            StringBuilder b = new StringBuilder();
            for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
                char c = s.charAt(i[0]);
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(++i[0]);
                switch (e) {
                    case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16)); i[0] += 4; }
                    default -> b.append(e);
                }
            }
            i[0]++;
            return b.toString();
        }
    }
}
