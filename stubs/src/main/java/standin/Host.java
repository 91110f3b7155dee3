// Stand-in host helper (no counterpart in the game): boots the integrated server and does what the game does for players.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

public final class Host {
    private static MinecraftServer server;
    private static ServerPlayer keyboard;

    private Host() { }

    /** Loads the mods (once per JVM), then starts a new integrated singleplayer server with an overworld and its commands. */
    public static MinecraftServer start() {
        Loader.load();
        server = new MinecraftServer();
        keyboard = null;
        Minecraft.m_91087_().m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        return server;
    }

    public static MinecraftServer server() { return server; }

    /** Logs a player in (offline-mode UUID from the name, op level 0); the first one becomes the keyboard player. */
    public static ServerPlayer login(String name) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        if (keyboard == null) keyboard = p;
        server.m_6846_().join(p);
        return p;
    }

    public static void logout(ServerPlayer p) { server.m_6846_().leave(p); if (keyboard == p) keyboard = null; }
    public static void op(ServerPlayer p, int level) { server.opLevels.put(p.m_20148_(), level); }
    public static void singleplayer(boolean singleplayer) { server.singleplayer = singleplayer; }
    /** The player at the client: S2C messages to him run their client handlers, sendToServer comes from him. */
    public static ServerPlayer keyboard() { return keyboard; }
    public static void keyboard(ServerPlayer p) { keyboard = p; }
    public static CommandSourceStack source(ServerPlayer p) { return server.sourceOf(p); }
    /** Runs a command line as the player (errors are reported to him); returns the command's result, 0 on failure. */
    public static int command(ServerPlayer p, String line) { return server.m_129892_().m_230957_(source(p), line); }

    /** Respawn after death: a new player object with the same profile (fires PlayerEvent.Clone, wasDeath = true). */
    public static ServerPlayer respawn(ServerPlayer p) {
        ServerPlayer n = server.m_6846_().respawn(p, true);
        if (keyboard == p) keyboard = n;
        return n;
    }

    /** Death drops: the whole inventory leaves the player and LivingDropsEvent is fired; returns the drops left in the world. */
    public static List<ItemEntity> die(ServerPlayer p) {
        List<ItemEntity> drops = new ArrayList<>();
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_()) drops.add(new ItemEntity(p.m_9236_(), p.x, p.y, p.z, s));
        }
        inv.m_6211_();
        boolean canceled = MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(p, p.m_269291_().m_269425_(), drops, 0, true));
        return canceled ? List.of() : drops;
    }
}
