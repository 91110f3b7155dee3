// Stand-in: collects a mod's entries; register(bus) queues it, runAll() (called by the loader) creates and registers the values.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    /** Registers queued by register(bus), waiting for runAll(). */
    public static final List<DeferredRegister<?>> PENDING = new ArrayList<>();
    private static final List<String> ORDER = List.of("block", "item", "mob_effect", "block_entity_type", "creative_mode_tab");
    private record Entry<I>(RegistryObject<I> obj, Supplier<? extends I> sup) {}

    private final ForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) { return new DeferredRegister<>((ForgeRegistry<B>) reg, modid); }
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(ForgeRegistry.named(key.m_135782_()), modid); }

    /**
     * Unlike Forge, a repeated name is not refused here. It fails only later, when runAll
     * registers the second entry.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(new Entry<>(obj, sup));
        return obj;
    }
    /**
     * Unlike Forge, a second call is not refused. It queues this register again, so runAll
     * registers its entries twice.
     */
    public void register(IEventBus bus) { synchronized (PENDING) { PENDING.add(this); } }

    /** Creates and registers every queued entry: blocks, items, effects, block entity types, creative tabs, then the rest. */
    public static void runAll() {
        List<DeferredRegister<?>> todo;
        synchronized (PENDING) { todo = new ArrayList<>(PENDING); PENDING.clear(); }
        todo.sort(Comparator.comparingInt(d -> { int i = ORDER.indexOf(d.registry.getRegistryName().m_135815_()); return i < 0 ? ORDER.size() : i; }));
        for (DeferredRegister<?> d : todo) d.run();
    }
    private void run() { for (Entry<? extends T> e : entries) add(e); }
    private <I extends T> void add(Entry<I> e) { I v = e.sup().get(); registry.register(e.obj().id, v); e.obj().value = v; }
}
