/*
 * Turns police messages into client screens: openMdt always hands a new PoliceMdtScreen to
 * m_91152_, while cuff and process give the message to the current screen (f_91080_) when it has
 * the matching type, and otherwise hand m_91152_ a new one.
 */
package nl.caltevel.drugs.client;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import nl.caltevel.drugs.network.PoliceNetwork;

/**
 * Client-only targets for police packet handlers.
 */
@OnlyIn(Dist.CLIENT)
public final class PoliceClientPackets {
    public static void openMdt(CompoundTag data, String page) {
        Minecraft.m_91087_().m_91152_(new PoliceMdtScreen(data, page));
    }

    public static void cuff(PoliceNetwork.CuffS2C message) {
        if (Minecraft.m_91087_().f_91080_ instanceof PoliceCuffScreen s) s.accept(message);
        else Minecraft.m_91087_().m_91152_(new PoliceCuffScreen(message));
    }

    public static void process(PoliceNetwork.ProcessS2C message) {
        // With no process screen open, a SUCCESS or FAIL mode is dropped instead of opening a
        // screen for it.
        if (Minecraft.m_91087_().f_91080_ instanceof PoliceProcessScreen s) s.accept(message);
        else if (!"SUCCESS".equals(message.mode()) && !"FAIL".equals(message.mode())) Minecraft.m_91087_().m_91152_(new PoliceProcessScreen(message));
    }

    private PoliceClientPackets() {
    }
}
