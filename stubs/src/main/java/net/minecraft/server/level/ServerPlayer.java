// Stand-in: net.minecraft.server.level.ServerPlayer, a player on the server with the messages the network sent him.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server. */
    public final MinecraftServer f_8924_;
    /** Host-visible: messages sent to this player when he is not at the keyboard (appended by SimpleChannel). */
    public final List<Object> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); this.f_8924_ = server; }
}
