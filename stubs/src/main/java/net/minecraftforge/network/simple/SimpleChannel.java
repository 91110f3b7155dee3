// Stand-in: Forge's SimpleChannel. Every message is encoded to bytes and decoded again before its handler runs;
// messages to the player at the keyboard run their (client) handler, to anyone else are kept in his `received` list.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Entry<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { }
    private final String name;
    private final Map<Class<?>, Entry<?>> byType = new HashMap<>();
    private final Map<Integer, Entry<?>> byId = new HashMap<>();

    public SimpleChannel(String name) { this.name = name; }
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(this, type, id, direction); }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players()) {
            Object decoded = transmit(message, NetworkDirection.PLAY_TO_CLIENT);
            // Unlike Forge's consumerMainThread, the handler runs at once on the calling thread
            // instead of being queued to the main thread.
            if (p == standin.Host.keyboard()) handle(decoded, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
            else p.received.add(decoded);
        }
    }

    public <M> void sendToServer(M message) {
        Object decoded = transmit(message, NetworkDirection.PLAY_TO_SERVER);
        ServerPlayer sender = standin.Host.keyboard();
        if (sender != null) handle(decoded, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /** Encodes (id + payload) into a byte buffer and decodes it by id, as the other side would. */
    @SuppressWarnings("unchecked")
    private Object transmit(Object message, NetworkDirection direction) {
        Entry<Object> e = (Entry<Object>) byType.get(message.getClass());
        if (e == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        if (e.direction != direction) throw new IllegalStateException(message.getClass().getSimpleName() + " is registered as " + e.direction + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(e.id);
        e.encoder.accept(message, buf);
        return byId.get(buf.readInt()).decoder.apply(buf);
    }

    @SuppressWarnings("unchecked")
    private void handle(Object message, NetworkEvent.Context context) {
        Entry<Object> e = (Entry<Object>) byType.get(message.getClass());
        e.handler.accept(message, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) { this.channel = channel; this.type = type; this.id = id; this.direction = direction; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { this.handler = handler; return this; }
        public void add() {
            if (channel.byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on channel " + channel.name);
            Entry<M> e = new Entry<>(id, type, direction, encoder, decoder, handler);
            channel.byId.put(id, e);
            channel.byType.put(type, e);
        }
    }
}
