// Stand-in: net.minecraft.world.level.block.CropBlock, a crop that names its seed item (no growth: nothing ticks).
package net.minecraft.world.level.block;

import net.minecraft.world.level.ItemLike;

public abstract class CropBlock extends Block {
    public CropBlock(Properties properties) { super(properties); }
    protected abstract ItemLike m_6404_();
}
