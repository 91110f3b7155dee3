// Stand-in: built-in registries; ITEM is the same registry as ForgeRegistries.ITEMS.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    public static final Registry<Item> f_257033_ = (ForgeRegistry<Item>) ForgeRegistries.ITEMS;
}
