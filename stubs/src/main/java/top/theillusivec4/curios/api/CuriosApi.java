// Stand-in: Curios' API entry; per entity, named slot groups (one per registered slot type) with main and cosmetic stacks.
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

public final class CuriosApi {
    private static final Map<String, Integer> SLOT_TYPES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private CuriosApi() {}

    /** Host-visible (what a slot-type datapack does): every entity gets a slot group {@code id} of {@code size} slots. */
    public static void registerSlotType(String id, int size) { SLOT_TYPES.merge(id, size, Math::max); }

    public static LazyOptional<Inventory> getCuriosInventory(LivingEntity entity) {
        if (entity == null) return LazyOptional.empty();
        Inventory inv = INVENTORIES.computeIfAbsent(entity, e -> new Inventory());
        return LazyOptional.of(() -> inv);
    }

    public static final class Inventory {
        private final Map<String, SlotGroup> curios = new LinkedHashMap<>();
        /** Slot groups by identifier; groups appear for every registered type and grow with it. */
        public synchronized Map<String, SlotGroup> getCurios() {
            synchronized (SLOT_TYPES) {
                SLOT_TYPES.forEach((id, size) -> curios.computeIfAbsent(id, k -> new SlotGroup()).resize(size));
            }
            return Collections.unmodifiableMap(curios);
        }
    }

    public static final class SlotGroup {
        private final Stacks stacks = new Stacks(), cosmetic = new Stacks();
        void resize(int size) { stacks.resize(size); cosmetic.resize(size); }
        public Stacks getStacks() { return stacks; }
        public Stacks getCosmeticStacks() { return cosmetic; }
        public int getSlots() { return stacks.getSlots(); }
    }

    public static final class Stacks {
        private ItemStack[] slots = new ItemStack[0];
        void resize(int size) {
            if (size <= slots.length) return;
            int old = slots.length;
            slots = Arrays.copyOf(slots, size);
            Arrays.fill(slots, old, size, ItemStack.f_41583_);
        }
        public int getSlots() { return slots.length; }
        public ItemStack getStackInSlot(int slot) { return slots[slot]; }
        public void setStackInSlot(int slot, ItemStack stack) { slots[slot] = stack == null ? ItemStack.f_41583_ : stack; }
    }
}
