/*
 * Declares the mod's blocks, items, mob effect, block entity type and creative tab under the
 * caltevel_drugs namespace through five deferred registers, and register hands those registers to
 * an event bus. Each entry is a supplier, so no game object is built while this class initializes;
 * the suppliers run during Forge's registry events, and the RegistryObject handles only resolve
 * after that. Small helpers give families of entries shared settings: lab blocks pair an unlock
 * level with a tier, lab kits reuse the tier of the lab they place, and the five process blocks
 * share one block entity type. The creative tab is filled in a fixed, hand-written order.
 */
package nl.caltevel.drugs.content;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import nl.caltevel.drugs.content.crop.CocaCropBlock;
import nl.caltevel.drugs.content.crop.ShroomCropBlock;
import nl.caltevel.drugs.content.process.NativeProcessBlock;
import nl.caltevel.drugs.content.process.NativeProcessBlockEntity;
import nl.caltevel.drugs.content.process.ProcessType;
import nl.caltevel.drugs.police.HandcuffItem;
import nl.caltevel.drugs.police.PoliceToolItem;

/**
 * Holds only static registry handles, and the private constructor blocks instantiation. Static
 * fields initialize in textual order, so the five register fields must stay above every field that
 * calls a helper such as item, lab or process, or those helpers would run against a null register.
 */
public final class ModContent {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "caltevel_drugs");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "caltevel_drugs");
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "caltevel_drugs");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "caltevel_drugs");
    /**
     * Creative tabs use a registry key from the vanilla Registries class instead of a
     * ForgeRegistries entry, but register flushes this DeferredRegister in the same way as the
     * other four.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "caltevel_drugs");

    /**
     * The constructor reference acts as the supplier, so the BleedingEffect instance is only
     * created when the effect registry event runs.
     */
    public static final RegistryObject<MobEffect> BLEEDING = EFFECTS.register("bleeding", BleedingEffect::new);

    /**
     * Both crop blocks build their properties from a vanilla block and a vanilla sound type. The
     * seed and spore items below wrap these blocks, so they depend on these registrations.
     */
    public static final RegistryObject<Block> COCA_CROP = BLOCKS.register("coca_crop",
            () -> new CocaCropBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50092_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56758_)));
    public static final RegistryObject<Block> SHROOM_CROP = BLOCKS.register("shroom_crop",
            () -> new ShroomCropBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50072_).m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56711_)));

    /**
     * Seeds and spores are ItemNameBlockItems, so placing one puts its crop block in the world
     * while the item keeps its own id. COCA_CROP.get() sits inside the lambda because calling it
     * during static init would fail; it resolves only once blocks are registered.
     */
    public static final RegistryObject<Item> COCA_SEEDS = ITEMS.register("coca_seeds", () -> new ItemNameBlockItem(COCA_CROP.get(), new Item.Properties()));
    /**
     * Plain ingredients are built through item() with default properties and differ only in their
     * registry id.
     */
    public static final RegistryObject<Item> COCA_LEAVES = item("coca_leaves");
    public static final RegistryObject<Item> SHROOM_SPORES = ITEMS.register("shroom_spores", () -> new ItemNameBlockItem(SHROOM_CROP.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHROOM_CLUSTER = item("shroom_cluster");
    public static final RegistryObject<Item> SYNTHETIC_BASE = item("synthetic_base");
    public static final RegistryObject<Item> TABLET_BLANK = item("tablet_blank");
    public static final RegistryObject<Item> STABILIZER = item("stabilizer");
    public static final RegistryObject<Item> REACTIVE_COMPOUND = item("reactive_compound");
    public static final RegistryObject<Item> LAB_REAGENT = item("lab_reagent");
    public static final RegistryObject<Item> SEALED_VIAL = item("sealed_vial");
    public static final RegistryObject<Item> BOTANICAL_RESIN = item("botanical_resin");
    public static final RegistryObject<Item> PRECISION_REAGENT = item("precision_reagent");
    public static final RegistryObject<Item> FILTER_PACK = item("filter_pack");
    public static final RegistryObject<Item> RESEARCH_CATALYST = item("research_catalyst");

    public static final RegistryObject<Item> ORGANIC_SUBSTRATE = item("organic_substrate");
    public static final RegistryObject<Item> LIQUID_CULTURE = item("liquid_culture");
    /**
     * The misting bottle and the raw crystal batch are the only plain items registered through
     * unstackableItem.
     */
    public static final RegistryObject<Item> MISTING_BOTTLE = unstackableItem("misting_bottle");
    public static final RegistryObject<Item> WET_SHROOMS = item("wet_shrooms");
    public static final RegistryObject<Item> SHROOM_WASTE = item("shroom_waste");
    public static final RegistryObject<Item> RAW_CRYSTAL_BATCH = unstackableItem("raw_crystal_batch");

    public static final RegistryObject<Item> COCA_BASE = item("coca_base");

    /**
     * Each finished product passes a display title and a short drug id to FinishedDrugItem. The
     * drug id is separate from the registry id: METH_FINISHED has registry id "meth_finished",
     * drug id "meth" and title "Crystal Meth Pack".
     */
    public static final RegistryObject<Item> COCAINE_FINISHED = finished("cocaine_finished", "Cocaine Packet", "cocaine");
    public static final RegistryObject<Item> SHROOMS_FINISHED = finished("shrooms_finished", "Shrooms Pack", "shrooms");
    public static final RegistryObject<Item> XTC_FINISHED = finished("xtc_finished", "XTC Pack", "xtc");
    public static final RegistryObject<Item> SPEED_FINISHED = finished("speed_finished", "Speed Pack", "speed");
    public static final RegistryObject<Item> METH_FINISHED = finished("meth_finished", "Crystal Meth Pack", "meth");
    public static final RegistryObject<Item> KETAMINE_FINISHED = finished("ketamine_finished", "Ketamine Pack", "ketamine");
    public static final RegistryObject<Item> OPIUM_FINISHED = finished("opium_finished", "Opium Pack", "opium");
    public static final RegistryObject<Item> LSD_FINISHED = finished("lsd_finished", "LSD Pack", "lsd");
    public static final RegistryObject<Item> HEROIN_FINISHED = finished("heroin_finished", "Heroin Pack", "heroin");
    public static final RegistryObject<Item> RESEARCH_FINISHED = finished("research_finished", "Research Product", "research");

    /**
     * Each lab pairs the Drug Profession level a player needs with a tier that sets the block's
     * shape and the screen it opens. Improvised, basic and the production station all use level 1
     * and tier 0, while advanced, industrial and master step up to levels 30, 60 and 90 with tiers
     * 1, 2 and 3.
     */
    public static final RegistryObject<Block> IMPROVISED_LAB = lab("improvised_lab", 1, 0);
    public static final RegistryObject<Block> BASIC_LAB = lab("basic_lab", 1, 0);
    public static final RegistryObject<Block> ADVANCED_LAB = lab("advanced_lab", 30, 1);
    public static final RegistryObject<Block> INDUSTRIAL_LAB = lab("industrial_lab", 60, 2);
    public static final RegistryObject<Block> MASTER_LAB = lab("master_lab", 90, 3);
    public static final RegistryObject<Block> PRODUCTION_STATION = lab("production_station", 1, 0);

    /**
     * The five process registrations differ only in their id and the ProcessType each
     * NativeProcessBlock carries.
     */
    public static final RegistryObject<Block> SHROOM_TRAY = process("shroom_tray", ProcessType.SHROOM_TRAY);
    public static final RegistryObject<Block> DRYING_RACK = process("drying_rack", ProcessType.DRYING_RACK);
    public static final RegistryObject<Block> HEAT_CHAMBER = process("heat_chamber", ProcessType.HEAT_CHAMBER);
    public static final RegistryObject<Block> CRYSTAL_BREAKER = process("crystal_breaker", ProcessType.CRYSTAL_BREAKER);
    public static final RegistryObject<Block> COCA_VAT = process("coca_vat", ProcessType.COCA_VAT);

    /**
     * One block entity type serves all five process blocks. A new process block has to be added to
     * this list as well, or this type will not list it as a valid block. The get() calls run
     * inside the supplier, after the blocks exist.
     */
    public static final RegistryObject<BlockEntityType<NativeProcessBlockEntity>> NATIVE_PROCESS_BE = BLOCK_ENTITIES.register("native_process",
            () -> BlockEntityType.Builder.m_155273_(NativeProcessBlockEntity::new,
                    SHROOM_TRAY.get(), DRYING_RACK.get(), HEAT_CHAMBER.get(), CRYSTAL_BREAKER.get(), COCA_VAT.get()).m_58966_(null));

    /**
     * Each kit takes its lab as a supplier and resolves it only when the item is built. The tier
     * argument matches the tier given to that lab in lab(), for example 2 for INDUSTRIAL_LAB.
     */
    public static final RegistryObject<Item> IMPROVISED_KIT = labKit("improvised_lab_kit", IMPROVISED_LAB, 0);
    public static final RegistryObject<Item> BASIC_KIT = labKit("basic_lab_kit", BASIC_LAB, 0);
    public static final RegistryObject<Item> ADVANCED_KIT = labKit("advanced_lab_kit", ADVANCED_LAB, 1);
    public static final RegistryObject<Item> INDUSTRIAL_KIT = labKit("industrial_lab_kit", INDUSTRIAL_LAB, 2);
    public static final RegistryObject<Item> MASTER_KIT = labKit("master_lab_kit", MASTER_LAB, 3);
    /**
     * The station and process block items go through blockItem, so each of their stacks holds one.
     */
    public static final RegistryObject<Item> PRODUCTION_STATION_ITEM = blockItem("production_station", PRODUCTION_STATION);
    public static final RegistryObject<Item> SHROOM_TRAY_ITEM = blockItem("shroom_tray", SHROOM_TRAY);
    public static final RegistryObject<Item> DRYING_RACK_ITEM = blockItem("drying_rack", DRYING_RACK);
    public static final RegistryObject<Item> HEAT_CHAMBER_ITEM = blockItem("heat_chamber", HEAT_CHAMBER);
    public static final RegistryObject<Item> CRYSTAL_BREAKER_ITEM = blockItem("crystal_breaker", CRYSTAL_BREAKER);
    public static final RegistryObject<Item> COCA_VAT_ITEM = blockItem("coca_vat", COCA_VAT);
    /**
     * The police tools share PoliceToolItem with a different Tool value each. The two handcuff
     * items differ only in the boolean given to HandcuffItem: false for the police cuffs and true
     * for the criminal cuffs.
     */
    public static final RegistryObject<Item> BURNER_PHONE = ITEMS.register("burner_phone", BurnerPhoneItem::new);
    public static final RegistryObject<Item> POLICE_MDT = ITEMS.register("police_mdt", () -> new PoliceToolItem(PoliceToolItem.Tool.MDT));
    public static final RegistryObject<Item> POLICE_CUFFS = ITEMS.register("police_cuffs", () -> new HandcuffItem(false));
    public static final RegistryObject<Item> CRIMINAL_CUFFS = ITEMS.register("criminal_cuffs", () -> new HandcuffItem(true));
    public static final RegistryObject<Item> EVIDENCE_KIT = ITEMS.register("evidence_kit", () -> new PoliceToolItem(PoliceToolItem.Tool.EVIDENCE));
    public static final RegistryObject<Item> FRISK_SCANNER = ITEMS.register("frisk_scanner", () -> new PoliceToolItem(PoliceToolItem.Tool.FRISK));
    public static final RegistryObject<Item> CITATION_TOOL = ITEMS.register("citation_tool", () -> new PoliceToolItem(PoliceToolItem.Tool.CITATION));
    public static final RegistryObject<Item> POLICE_RADIO = ITEMS.register("police_radio", () -> new PoliceToolItem(PoliceToolItem.Tool.RADIO));

    /**
     * The icon is a basic lab kit, built lazily by its own supplier. Entries are added in the
     * order written below, so reordering these lines reorders the tab.
     */
    public static final RegistryObject<CreativeModeTab> GZ_DRUGS_TAB = TABS.register("caltevel_drugs", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.caltevel_drugs"))
            .m_257737_(() -> new ItemStack(BASIC_KIT.get()))
            .m_257501_((params, out) -> {
                out.m_246326_(BURNER_PHONE.get());
                out.m_246326_(BASIC_KIT.get());
                out.m_246326_(ADVANCED_KIT.get());
                out.m_246326_(INDUSTRIAL_KIT.get());
                out.m_246326_(MASTER_KIT.get());
                out.m_246326_(POLICE_MDT.get());
                out.m_246326_(POLICE_CUFFS.get());
                out.m_246326_(CRIMINAL_CUFFS.get());
                out.m_246326_(EVIDENCE_KIT.get());
                out.m_246326_(FRISK_SCANNER.get());
                out.m_246326_(CITATION_TOOL.get());
                out.m_246326_(POLICE_RADIO.get());
                out.m_246326_(SHROOM_TRAY_ITEM.get());
                out.m_246326_(DRYING_RACK_ITEM.get());
                out.m_246326_(HEAT_CHAMBER_ITEM.get());
                out.m_246326_(CRYSTAL_BREAKER_ITEM.get());
                out.m_246326_(COCA_VAT_ITEM.get());
                out.m_246326_(COCA_SEEDS.get());
                out.m_246326_(COCA_LEAVES.get());
                out.m_246326_(SHROOM_SPORES.get());
                out.m_246326_(SHROOM_CLUSTER.get());
                out.m_246326_(ORGANIC_SUBSTRATE.get());
                out.m_246326_(LIQUID_CULTURE.get());
                out.m_246326_(MISTING_BOTTLE.get());
                out.m_246326_(WET_SHROOMS.get());
                out.m_246326_(SHROOM_WASTE.get());
                out.m_246326_(RAW_CRYSTAL_BATCH.get());
                out.m_246326_(COCA_BASE.get());
                out.m_246326_(SYNTHETIC_BASE.get());
                out.m_246326_(TABLET_BLANK.get());
                out.m_246326_(STABILIZER.get());
                out.m_246326_(REACTIVE_COMPOUND.get());
                out.m_246326_(LAB_REAGENT.get());
                out.m_246326_(SEALED_VIAL.get());
                out.m_246326_(BOTANICAL_RESIN.get());
                out.m_246326_(PRECISION_REAGENT.get());
                out.m_246326_(FILTER_PACK.get());
                out.m_246326_(RESEARCH_CATALYST.get());
                out.m_246326_(COCAINE_FINISHED.get());
                out.m_246326_(SHROOMS_FINISHED.get());
                out.m_246326_(XTC_FINISHED.get());
                out.m_246326_(SPEED_FINISHED.get());
                out.m_246326_(METH_FINISHED.get());
                out.m_246326_(KETAMINE_FINISHED.get());
                out.m_246326_(OPIUM_FINISHED.get());
                out.m_246326_(LSD_FINISHED.get());
                out.m_246326_(HEROIN_FINISHED.get());
                out.m_246326_(RESEARCH_FINISHED.get());
            })
            .m_257652_());

    /**
     * Registers an item with default properties. Construction waits until the item registry event
     * calls the supplier.
     */
    private static RegistryObject<Item> item(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties()));
    }

    // Plain item that stacks to 1
    private static RegistryObject<Item> unstackableItem(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties().m_41487_(1)));
    }

    /**
     * The lambda captures both strings and hands them to FinishedDrugItem when the supplier runs.
     */
    private static RegistryObject<Item> finished(String id, String title, String drugId) {
        return ITEMS.register(id, () -> new FinishedDrugItem(title, drugId));
    }

    /**
     * All labs share one property chain (2.5F here, against 2.0F for process blocks). level
     * becomes the block's unlockLevel and tier becomes its tier.
     */
    private static RegistryObject<Block> lab(String id, int level, int tier) {
        return BLOCKS.register(id, () -> new ProductionStationBlock(
                BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(2.5F).m_60918_(SoundType.f_56743_).m_60955_(), level, tier));
    }

    /**
     * Process blocks share one property chain and differ only in the ProcessType handed to
     * NativeProcessBlock.
     */
    private static RegistryObject<Block> process(String id, ProcessType type) {
        return BLOCKS.register(id, () -> new NativeProcessBlock(
                BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60978_(2.0F).m_60918_(SoundType.f_56743_).m_60955_(), type));
    }

    /**
     * Takes the block as a Supplier so it is resolved inside the item supplier, after blocks
     * exist; resolving it while the class initializes would fail.
     */
    private static RegistryObject<Item> blockItem(String id, Supplier<? extends Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties().m_41487_(1)));
    }

    /**
     * Resolves the lab block only inside the item supplier and hands it, together with the tier,
     * to LabKitItem.
     */
    private static RegistryObject<Item> labKit(String id, Supplier<? extends Block> block, int tier) {
        return ITEMS.register(id, () -> new LabKitItem(block.get(), tier));
    }

    /**
     * Must be called once with the bus on which Forge fires its registry events, before those
     * events run. Any register left out here leaves its RegistryObjects unresolved.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        EFFECTS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
    }

    private ModContent() {
    }
}
