// Stand-in: net.minecraft.world.entity.player.Player, inventory, abilities, profile, menus and chat.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public abstract class Player extends LivingEntity {
    /** inventoryMenu / containerMenu. */
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) { super(level); this.profile = profile; this.uuid = profile.getId(); }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return profile; }
    /** drop: the stack leaves as an entity at the player's feet and ItemTossEvent fires; unless it is cancelled the entity joins the level (null otherwise). */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        // This stub ignores includeThrower and places the entity at the feet with no motion, where
        // the game drops it from eye height.
        ItemEntity e = new ItemEntity(m_9236_(), x, y, z, stack);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(e, this))) return null;
        m_9236_().entities.add(e);
        return e;
    }
    /**
     * The actionBar flag is ignored and every message is appended to chatLog.
     */
    public void m_5661_(Component message, boolean actionBar) { chatLog.add(message); }
    @Override public ItemStack m_21205_() { int s = inventory.f_35977_; return s >= 0 && s < 9 ? inventory.f_35974_.get(s) : ItemStack.f_41583_; }
    @Override public ItemStack m_21206_() { return inventory.m_8020_(40); }
    @Override public void setHand(InteractionHand hand, ItemStack stack) { inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40, stack); }
}
