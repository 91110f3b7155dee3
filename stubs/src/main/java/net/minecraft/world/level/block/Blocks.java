// Stand-in: net.minecraft.world.level.block.Blocks, the vanilla blocks the mod copies properties from.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** WHEAT, BROWN_MUSHROOM, IRON_BLOCK. */
    public static final Block f_50092_ = register("wheat", new Properties().m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_));
    public static final Block f_50072_ = register("brown_mushroom", new Properties().m_60910_().m_60977_().m_60966_());
    /**
     * Explosion resistance comes out as 5 here, while Minecraft's iron block has 6.
     */
    public static final Block f_50075_ = register("iron_block", new Properties().m_60978_(5.0F).m_60918_(SoundType.f_56743_));

    private static Block register(String id, Properties properties) {
        Block b = new Block(properties);
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), b);
        return b;
    }
}
