/*
 * Keeps an ordered table of drug definitions keyed by id and fills it on first use. Every public
 * lookup calls bootstrap first, so callers need no setup step, and bootstrap returns early once
 * the map has entries, so repeated calls never register twice.
 */
package nl.caltevel.drugs.drug;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class DrugCatalog {
    /**
     * finishedItemId builds the item location from the id, so "meth" gives
     * caltevel_drugs:meth_finished, and byFinishedItem relies on this same rule to map back.
     */
    public record DrugDefinition(String id, String displayName, int unlockLevel, int baseStreetValue, int baseXp,
                                 String productionClass, boolean plantDriven) {
        public ResourceLocation finishedItemId() {
            return new ResourceLocation("caltevel_drugs", id + "_finished");
        }
    }

    /**
     * Insertion order is kept, so all() lists drugs in the order registered, which is rising
     * unlock level from cocaine at 1 to research at 95.
     */
    private static final LinkedHashMap<String, DrugDefinition> DRUGS = new LinkedHashMap<>();

    public static void bootstrap() {
        if (!DRUGS.isEmpty()) return;
        register(new DrugDefinition("cocaine", "Cocaine", 1, 650, 18, "REFINING", true));
        register(new DrugDefinition("shrooms", "Shrooms", 5, 525, 16, "GROWING", true));
        register(new DrugDefinition("xtc", "XTC", 12, 800, 22, "TABLET", false));
        register(new DrugDefinition("speed", "Speed", 20, 950, 25, "PROCESSING", false));
        register(new DrugDefinition("meth", "Meth", 30, 1300, 32, "PROCESSING", false));
        register(new DrugDefinition("ketamine", "Ketamine", 42, 1650, 38, "REFINING", false));
        register(new DrugDefinition("opium", "Opium", 55, 2100, 44, "GROWING", true));
        register(new DrugDefinition("lsd", "LSD", 68, 2600, 52, "PRECISION", false));
        register(new DrugDefinition("heroin", "Heroin", 82, 3400, 64, "REFINING", false));
        register(new DrugDefinition("research", "Research Product", 95, 5000, 90, "ADVANCED", false));
    }

    /**
     * A second definition with the same id replaces the first in place.
     */
    private static void register(DrugDefinition d){ DRUGS.put(d.id(), d); }
    public static Collection<DrugDefinition> all(){ bootstrap(); return Collections.unmodifiableCollection(DRUGS.values()); }
    /**
     * Returns null for an unknown id.
     */
    public static DrugDefinition get(String id){ bootstrap(); return DRUGS.get(id); }
    /**
     * Scans every definition and compares its derived item id, giving an empty Optional when none
     * matches.
     */
    public static Optional<DrugDefinition> byFinishedItem(ResourceLocation id){ bootstrap(); return DRUGS.values().stream().filter(d -> d.finishedItemId().equals(id)).findFirst(); }
    private DrugCatalog(){}
}
