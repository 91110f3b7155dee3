// Stand-in host helper (no counterpart in the game): loads mods as Forge does, from each META-INF/mods.toml root on the class path.
package standin;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

public final class Loader {
    private static boolean loaded;
    /** Mod instances constructed, in load order. */
    public static final List<Object> MODS = new ArrayList<>();

    private Loader() { }

    /** Once per JVM (as an integrated client): for every mods.toml root, constructs its @Mod classes, registers its @Mod.EventBusSubscriber classes, then runs the DeferredRegisters. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            Enumeration<URL> tomls = cl.getResources("META-INF/mods.toml");
            for (URL toml : Collections.list(tomls)) loadRoot(cl, toml);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        DeferredRegister.runAll();
    }

    private static void loadRoot(ClassLoader cl, URL toml) throws IOException, ReflectiveOperationException {
        List<String> ids = new ArrayList<>();
        String text;
        try (var in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        String mods = text.contains("[[dependencies") ? text.substring(0, text.indexOf("[[dependencies")) : text;
        // Unlike Forge's TOML parsing, a regex reads the modId lines, and only those before the
        // first [[dependencies table.
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(mods);
        while (m.find()) ids.add(m.group(1));
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(toml)) {
            // Forge reads these annotations from scanned class files, but here every class of the
            // root is loaded without initializing it, and a failure is only logged and skipped.
            try { classes.add(Class.forName(name, false, cl)); }
            catch (Throwable t) { System.err.println("[Loader] skipped " + name + ": " + t); }
        }
        for (String id : ids) {
            FMLJavaModLoadingContext.begin(id);
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(id)) MODS.add(c.getDeclaredConstructor().newInstance());
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT) && (sub.modid().isEmpty() ? ids.get(0) : sub.modid()).equals(id)) sub.bus().bus().get().register(c);
            }
        }
    }

    /** Names of the classes in the root (directory or jar) holding this META-INF/mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> out = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            jar.stream().map(e -> e.getName()).filter(Loader::isClass).forEach(n -> out.add(className(n)));
        } else {
            Path root;
            try { root = Path.of(toml.toURI()).getParent().getParent(); } catch (java.net.URISyntaxException e) { throw new IOException(e); }
            try (Stream<Path> s = Files.walk(root)) {
                s.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(Loader::isClass).sorted().forEach(n -> out.add(className(n)));
            }
        }
        return out;
    }
    private static boolean isClass(String n) { return n.endsWith(".class") && !n.startsWith("META-INF/") && !n.endsWith("module-info.class") && !n.endsWith("package-info.class"); }
    private static String className(String n) { return n.substring(0, n.length() - 6).replace('/', '.'); }
}
