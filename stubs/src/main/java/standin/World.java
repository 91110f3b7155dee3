// Stand-in host helper: does in the world what the game client/server would do for a player (place a block, click it, use items, pick up, craft, toss).
package standin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class World {
    private World() {}

    /** Places a block in its default state; an entity block gets its block entity. */
    public static BlockState place(ServerLevel level, BlockPos pos, Block block) {
        BlockState state = block.defaultState();
        level.m_7731_(pos, state, 3);
        return state;
    }
    /** The state at a position, or null. */

    /** Right-click on a block with the main hand. */
    public static InteractionResult useBlock(ServerPlayer p, BlockPos pos) {
        Level level = p.m_9236_();
        BlockState state = level.blocks.get(pos);
        if (state == null) return InteractionResult.PASS;
        // Unlike the game, no PlayerInteractEvent.RightClickBlock is posted before the block is
        // used.
        return state.m_60734_().m_6227_(state, level, pos, p, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }
    /** Right-click in the air with the item in a hand (Item.use). */
    public static InteractionResultHolder<ItemStack> useItem(ServerPlayer p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        return stack.m_41720_().m_7203_(p.m_9236_(), p, hand);
    }
    /** Right-click on a living entity with the item in a hand (Item.interactLivingEntity). */
    public static InteractionResult useItemOn(ServerPlayer p, LivingEntity target, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        return stack.m_41720_().m_6880_(stack, p, target, hand);
    }
    /** The item in use is done (Item.finishUsingItem); its result goes into the hand. */
    public static ItemStack finishUsing(ServerPlayer p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        // Unlike Forge, no LivingEntityUseItemEvent.Finish is posted, so handlers cannot replace
        // this result.
        ItemStack result = stack.m_41720_().m_5922_(stack, p.m_9236_(), p);
        p.setHand(hand, result);
        p.usingHand = null;
        return result;
    }

    /** The player walks over a dropped stack: fires EntityItemPickupEvent, then (if not cancelled) adds it to the inventory. */
    public static boolean pickup(ServerPlayer p, ItemStack stack) {
        ItemEntity e = new ItemEntity(p.m_9236_(), p.x, p.y, p.z, stack);
        if (post(new EntityItemPickupEvent(p, e))) return false;
        p.m_150109_().m_150079_(stack);
        return true;
    }
    /** The player takes a crafted stack: fires ItemCraftedEvent, then adds it to the inventory. */
    public static void craft(ServerPlayer p, ItemStack stack) {
        // The event carries the player's inventory here, where the game gives it the crafting
        // grid.
        post(new PlayerEvent.ItemCraftedEvent(p, stack, p.m_150109_()));
        p.m_150109_().m_150079_(stack);
    }
    /** The player drops a stack: it leaves his inventory, then Player.drop throws it. */
    public static ItemEntity toss(ServerPlayer p, ItemStack stack) {
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i) == stack) inv.m_6836_(i, ItemStack.f_41583_);
        return p.m_36176_(stack, true);
    }

    /** Runs game ticks of an entity's active effects (applyEffectTick when due); effects that run out are removed. */
    public static void tickEffects(LivingEntity e, int ticks) {
        for (int t = 0; t < ticks; t++)
            for (MobEffectInstance i : List.copyOf(e.activeEffects.values())) if (!i.tick(e)) e.activeEffects.remove(i.getEffect(), i);
    }

    private static boolean post(net.minecraftforge.eventbus.api.Event event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCancelable() && event.isCanceled();
    }
}
