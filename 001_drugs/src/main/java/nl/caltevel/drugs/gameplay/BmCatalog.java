/*
 * Lists the products that can be bought, each with a category, unlock level, price, amount and a
 * supplier for its item. The item is resolved only when a caller invokes the supplier, so building
 * the list does not touch the item objects. get finds a product by id with a linear scan.
 */
package nl.caltevel.drugs.gameplay;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.content.ModContent;

public final class BmCatalog {
    public record Product(String id, String title, String category, int unlock, int price, int amount, Supplier<Item> item) {
        // The criminal cuffs take their unlock level from the config instead of the catalog entry.
        public int unlock() {
            // The override is keyed on the id string, so it applies only to the entry whose id is
            // exactly "criminal_cuffs", and the config value is read again on every call; that
            // entry's stored 15 is never returned.
            return "criminal_cuffs".equals(id)
                    ? CalteVelDrugsConfig.POLICE_CRIMINAL_CUFF_LEVEL.get()
                    : unlock;
        }
    }
    /**
     * List.of makes this list immutable and keeps its order, which is not sorted by unlock level:
     * the four workstation kits sit at the end with levels 1, 30, 60 and 90.
     */
    public static final List<Product> PRODUCTS = List.of(
            new Product("coca_seeds", "Coca Seeds", "GROW", 1, 400, 2, ModContent.COCA_SEEDS),
            new Product("shroom_spores", "Shroom Spores", "GROW", 5, 900, 2, ModContent.SHROOM_SPORES),
            new Product("organic_substrate", "Organic Substrate", "SUPPLY", 5, 450, 2, ModContent.ORGANIC_SUBSTRATE),
            new Product("liquid_culture", "Liquid Culture", "SUPPLY", 5, 650, 2, ModContent.LIQUID_CULTURE),
            new Product("synthetic_base", "Synthetic Base", "SUPPLY", 12, 800, 2, ModContent.SYNTHETIC_BASE),
            new Product("criminal_cuffs", "Criminal Handcuffs", "EQUIPMENT", 15, 3500, 1, ModContent.CRIMINAL_CUFFS),
            new Product("tablet_blank", "Tablet Blanks", "SUPPLY", 12, 600, 4, ModContent.TABLET_BLANK),
            new Product("stabilizer", "Batch Stabilizer", "SUPPLY", 20, 800, 2, ModContent.STABILIZER),
            new Product("reactive_compound", "Reactive Compound", "SUPPLY", 30, 1200, 2, ModContent.REACTIVE_COMPOUND),
            new Product("lab_reagent", "Lab Reagent", "SUPPLY", 42, 2000, 2, ModContent.LAB_REAGENT),
            new Product("sealed_vial", "Sealed Vials", "SUPPLY", 42, 600, 4, ModContent.SEALED_VIAL),
            new Product("botanical_resin", "Botanical Resin", "SUPPLY", 55, 2400, 2, ModContent.BOTANICAL_RESIN),
            new Product("precision_reagent", "Precision Reagent", "SUPPLY", 68, 3400, 2, ModContent.PRECISION_REAGENT),
            new Product("filter_pack", "Filter Pack", "SUPPLY", 82, 1200, 2, ModContent.FILTER_PACK),
            new Product("research_catalyst", "Research Catalyst", "SUPPLY", 95, 6000, 1, ModContent.RESEARCH_CATALYST),
            new Product("basic_lab_kit", "Basic Workstation", "EQUIPMENT", 1, 7500, 1, ModContent.BASIC_KIT),
            new Product("advanced_lab_kit", "Advanced Workstation", "EQUIPMENT", 30, 25000, 1, ModContent.ADVANCED_KIT),
            new Product("industrial_lab_kit", "Industrial Workstation", "EQUIPMENT", 60, 75000, 1, ModContent.INDUSTRIAL_KIT),
            new Product("master_lab_kit", "Master Workstation", "EQUIPMENT", 90, 150000, 1, ModContent.MASTER_KIT));
    /**
     * Returns null rather than an empty Optional when no id matches, and the first entry wins if
     * two share an id.
     */
    public static Product get(String id){return PRODUCTS.stream().filter(p->p.id().equals(id)).findFirst().orElse(null);}
    private BmCatalog(){}
}
