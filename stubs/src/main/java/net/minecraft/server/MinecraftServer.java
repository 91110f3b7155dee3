// Stand-in: net.minecraft.server.MinecraftServer, an in-memory integrated server (levels, players, commands, ops).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    /** Host-visible: singleplayer (integrated) or not; op levels by player; what the server source was told. */
    public boolean singleplayer = true;
    public final Map<UUID, Integer> opLevels = new HashMap<>();
    public final List<Component> console = new ArrayList<>();

    public MinecraftServer() { levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD)); }

    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }
    public boolean m_129792_() { return singleplayer; }
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Commands m_129892_() { return commands; }
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, null, 4); }
    public PlayerList m_6846_() { return playerList; }
    /** Host: the source of a player's commands, with his op level. */
    public CommandSourceStack sourceOf(ServerPlayer p) { return new CommandSourceStack(this, p, opLevels.getOrDefault(p.m_20148_(), 0)); }
}
