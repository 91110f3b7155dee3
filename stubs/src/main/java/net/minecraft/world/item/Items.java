// Stand-in: the vanilla items the mod names (air, emerald) plus bread, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private Items() {}
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42616_ = reg("emerald", new Item(new Item.Properties()));
    static { reg("bread", new Item(new Item.Properties())); }
    private static Item reg(String id, Item item) { ForgeRegistries.ITEMS.register(new ResourceLocation(id), item); return item; }
}
