// Stand-in: Forge's registries; the vanilla entries the mod names are registered on first use.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    private ForgeRegistries() {}
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.<Block>named(new ResourceLocation("block")).defaultKey("air");
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.<Item>named(new ResourceLocation("item")).defaultKey("air");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = ForgeRegistry.named(new ResourceLocation("mob_effect"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.named(new ResourceLocation("block_entity_type"));

    static { // vanilla entries (the holders register them in their static init)
        // Vanilla entries exist here only once these holder classes load, whereas the game
        // registers them at bootstrap.
        for (String c : new String[]{"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.effect.MobEffects"})
            try { Class.forName(c, true, ForgeRegistries.class.getClassLoader()); } catch (ClassNotFoundException ignored) {}
    }
}
