/*
 * Client-only endpoints for packet handlers. open shows a new DrugScreen for a page, while profile
 * and game hand server messages to DrugScreen's static receivers. Because of @OnlyIn(CLIENT), this
 * class must only be called on the client.
 */
package nl.caltevel.drugs.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import nl.caltevel.drugs.network.DrugNetwork;

/**
 * Client-only targets for packet handlers.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientPacketHandlers {
    public static void open(String page) {
        Minecraft.m_91087_().m_91152_(new DrugScreen(page));
    }

    public static void profile(DrugNetwork.ProfileS2C message) {
        DrugScreen.acceptProfile(message);
    }

    public static void game(DrugNetwork.GameS2C message) {
        DrugScreen.acceptGame(message);
    }

    private ClientPacketHandlers() {
    }
}
