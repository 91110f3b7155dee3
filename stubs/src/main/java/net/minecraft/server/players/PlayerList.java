// Stand-in: net.minecraft.server.players.PlayerList, the online players; join/leave fire Forge's login/logout events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public ServerPlayer m_11255_(String name) { for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p; return null; }
    public ServerPlayer m_11259_(UUID id) { for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p; return null; }
    public List<ServerPlayer> m_11314_() { return players; }

    /** Host: a player joins. */
    public void join(ServerPlayer p) { players.add(p); MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p)); }
    /** Host: a player leaves. */
    public void leave(ServerPlayer p) { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p)); players.remove(p); }
    /** Host: a new player object for the same profile takes the old one's place; fires PlayerEvent.Clone. */
    public ServerPlayer respawn(ServerPlayer old, boolean wasDeath) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, wasDeath));
        int i = players.indexOf(old);
        if (i >= 0) players.set(i, p); else players.add(p);
        return p;
    }
}
