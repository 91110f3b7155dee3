/*
 * Classifies item stacks for selling and police checks. A stack is the mod's own product when
 * FinishedProductFactory flags it, or when its item's registry id has a DrugCatalog entry. It
 * counts as a SmokeLeaf item when its id matches a fixed namespace and path pattern. It is
 * contraband when it falls in either group or its id is listed in the config's extra-illegal list.
 * describe turns the same id checks into a SellProduct, trying the catalog first.
 */
package nl.caltevel.drugs.api;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.drug.DrugCatalog;
import nl.caltevel.drugs.gameplay.FinishedProductFactory;

/** Public helper API for addons that want to reuse the Caltevel Crime economy detection. */
public final class CalteVelDrugApi {
    public static boolean isOwnFinishedProduct(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // The factory check runs first, so a flagged stack counts even when its item id has no
        // catalog entry.
        return FinishedProductFactory.isFinishedIllegalProduct(stack) || (id != null && DrugCatalog.byFinishedItem(id).isPresent());
    }

    public static boolean isSmokeLeafFinishedProduct(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && isSmokeLeafFinishedId(id);
    }

    /**
     * True only for the two Corner Selling product families:
     * Caltevel Crime economy finished products and SmokeLeaf Industry packaged/processed weed items.
     */
    public static boolean isCornerSellable(ItemStack stack) {
        return isOwnFinishedProduct(stack) || isSmokeLeafFinishedProduct(stack);
    }

    /** Police contraband: every Corner Selling product plus the item ids listed in police.extraIllegalItems. */
    public static boolean isPoliceContraband(ItemStack stack) {
        // An empty stack is never contraband, however the later checks would treat its item.
        if (stack.m_41619_()) return false;
        if (isCornerSellable(stack)) return true;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An entry matches only as the exact full id string, with namespace and path, because of
        // the contains test.
        return id != null && CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.get().contains(id.toString());
    }

    public static Optional<SellProduct> describe(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item without a registry id yields no description rather than an exception.
        if (id == null) return Optional.empty();
        Optional<DrugCatalog.DrugDefinition> own = DrugCatalog.byFinishedItem(id);
        if (own.isPresent()) {
            DrugCatalog.DrugDefinition d = own.get();
            return Optional.of(new SellProduct("caltevel", d.id(), d.displayName(), d.unlockLevel(), d.baseStreetValue()));
        }
        if (isSmokeLeafFinishedId(id)) {
            // The SmokeLeaf fallback uses the id path as the product id, the stack's own name text
            // as the display name, unlock level 1 and base value 0.
            return Optional.of(new SellProduct("smokeleafindustry", id.m_135815_(), stack.m_41786_().getString(), 1, 0));
        }
        return Optional.empty();
    }

    public static boolean isSmokeLeafFinishedId(ResourceLocation id) {
        // The id must be non-null; the callers above check this before calling.
        if (!"smokeleafindustry".equals(id.m_135827_())) return false;
        String p = id.m_135815_();
        // Suffixes match any prefix, so every path ending in _bag passes, while joint and the
        // other fixed names must match exactly, so a path like joint_x fails.
        return p.endsWith("_bag")
                || p.endsWith("_weed")
                || p.endsWith("_extract")
                || p.endsWith("_gummy")
                || p.equals("joint")
                || p.equals("blunt")
                || p.equals("hash_brownie")
                || p.equals("weed_cookie")
                || p.equals("herb_cake");
    }

    public record SellProduct(String source, String id, String displayName, int unlockLevel, int baseStreetValue) {}

    private CalteVelDrugApi() {
    }
}
