// Stand-in: net.minecraft.commands.CommandSourceStack, who runs a command (a player or the server) and where replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    private final boolean silent;

    /** player null = the server itself. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) { this(server, player, permission, false); }
    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission, boolean silent) { this.server = server; this.player = player; this.permission = permission; this.silent = silent; }

    /**
     * broadcastToOps is ignored here; in the game a true value also relays the message to other
     * operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { if (!silent) tell(message.get()); }
    public void m_81352_(Component message) { if (!silent) tell(message); }
    public CommandSourceStack m_81324_() { return new CommandSourceStack(server, player, permission, true); }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    public MinecraftServer m_81377_() { return server; }
    public boolean m_6761_(int level) { return permission >= level; }

    private void tell(Component c) {
        if (player != null) player.chatLog.add(c);
        else { System.out.println("[Server] " + c.getString()); server.console.add(c); }
    }
}
