package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.client.DrugScreen;
import standin.Gui;
import standin.Host;

class NetworkScreensTest {
    @Test
    void marketCommandOpensTheUndergroundMarket() {
        Host.start();
        ServerPlayer p = Host.login("Buyer");
        Host.command(p, "/gzdrugs bm");
        assertInstanceOf(DrugScreen.class, Gui.screen());
        List<String> text = Gui.text();
        assertTrue(text.contains("UNDERGROUND MARKET"), text::toString);
        assertTrue(text.contains("Coca Seeds"), text::toString);
    }
}
