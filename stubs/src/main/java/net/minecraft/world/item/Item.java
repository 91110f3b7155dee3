// Stand-in: an item type; default name is the translatable "item.<ns>.<path>" of its registry id.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }
    public Item asItem() { return this; }
    public int getMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() { return itemDescriptionId(); }
    protected final String itemDescriptionId() { return id("item", ForgeRegistries.ITEMS.getKey(this)); }
    /**
     * An unregistered item gives "item.unregistered", where Minecraft gives
     * "item.unregistered_sadface".
     */
    static String id(String kind, ResourceLocation key) { return key == null ? kind + ".unregistered" : kind + "." + key.m_135827_() + "." + key.m_135815_().replace('/', '.'); }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(getDescriptionId()); }
    /**
     * This always passes. Minecraft starts eating here when the item is food, but these properties
     * have no food.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand)); }
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }
    public int m_8105_(ItemStack stack) { return 0; }
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {}
    /** Forge: the capabilities a new stack of this item answers (none by default). */
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) { return null; }

    @Override public String toString() { ResourceLocation k = ForgeRegistries.ITEMS.getKey(this); return k == null ? super.toString() : k.m_135815_(); }

    public static class Properties {
        int maxStackSize = 64;
        public Properties m_41487_(int max) { maxStackSize = max; return this; }
    }
}
