// Stand-in: net.minecraft.world.level.block.Block, a block whose states are built by its createBlockStateDefinition.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition. */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** box: a box given in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new double[] {x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16}));
    }
    protected final void m_49959_(BlockState state) { defaultState = state; }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    /** Host-visible: the state registered as default. */
    public final BlockState defaultState() { return defaultState; }

    @Override public Item asItem() {
        // Scans every registered item on each call instead of using a block-to-item lookup map.
        for (Item i : ForgeRegistries.ITEMS.getValues()) if (i instanceof BlockItem b && b.getBlock() == this) return i;
        return Items.f_41852_;
    }
    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
