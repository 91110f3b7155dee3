/*
 * Starts the mod when Forge constructs this @Mod class. It takes the mod event bus, gives it to
 * ModContent, prepares DrugCatalog and the two packet channels, then registers the server config
 * spec. All of this runs once, in this order, during mod construction.
 */
package nl.caltevel.drugs;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.drug.DrugCatalog;
import nl.caltevel.drugs.network.DrugNetwork;
import nl.caltevel.drugs.network.PoliceNetwork;

import org.slf4j.Logger;

@Mod(CalteVelDrugs.MODID)
public final class CalteVelDrugs {
    public static final String MODID = "caltevel_drugs";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CalteVelDrugs() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModContent.register(modBus);
        DrugCatalog.bootstrap();
        DrugNetwork.init();
        PoliceNetwork.init();
        // SERVER type gives a per-world file; the fixed name here must match the path given in the
        // config's own comments.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CalteVelDrugsConfig.SPEC, "caltevel-drugs-server.toml");
    }
}
