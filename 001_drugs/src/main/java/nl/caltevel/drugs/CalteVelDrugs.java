package nl.caltevel.drugs;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.drug.DrugCatalog;
import nl.caltevel.drugs.network.DrugNetwork;

@Mod(CalteVelDrugs.MODID)
public final class CalteVelDrugs {
    public static final String MODID = "caltevel_drugs";

    public CalteVelDrugs() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModContent.register(modBus);
        DrugCatalog.bootstrap();
        DrugNetwork.init();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CalteVelDrugsConfig.SPEC, "caltevel-drugs-server.toml");
    }
}
