// Stand-in: Forge's packet targets (PLAYER = one player).
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }
    /**
     * The supplier runs at once here; Forge runs it at send.
     */
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(players.apply(input.get())); }

    public static class PacketTarget {
        private final List<ServerPlayer> players;
        PacketTarget(List<ServerPlayer> players) { this.players = players; }
        public List<ServerPlayer> players() { return players; }
    }
}
