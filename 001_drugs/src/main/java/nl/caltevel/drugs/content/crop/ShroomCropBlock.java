/*
 * Crop block whose overridden item method returns the registered shroom spores, so the crop is
 * linked to that spore item.
 */
package nl.caltevel.drugs.content.crop;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import nl.caltevel.drugs.content.ModContent;

public final class ShroomCropBlock extends CropBlock {
    public ShroomCropBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected ItemLike m_6404_() { return ModContent.SHROOM_SPORES.get(); }
}
