// Stand-in host helper: plain items under any id (as other mods would register) and creative tab contents.
package standin;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private Items() {}

    /** A plain item under that id ("ns:path"); returns the existing one when already registered. */
    public static synchronized Item registerItem(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        if (ForgeRegistries.ITEMS.containsKey(rl)) return ForgeRegistries.ITEMS.getValue(rl);
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(rl, item);
        return item;
    }

    /** The stacks a creative tab shows (runs its displayItems generator). */
    public static List<ItemStack> tabItems(CreativeModeTab tab) { return tab.getDisplayItems(); }
}
