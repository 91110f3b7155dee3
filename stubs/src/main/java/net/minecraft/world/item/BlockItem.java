// Stand-in: item that stands for a block; named by the block ("block.<ns>.<path>").
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    public Block getBlock() { return block; }
    @Override public String getDescriptionId() { return id("block", ForgeRegistries.BLOCKS.getKey(block)); }
}
