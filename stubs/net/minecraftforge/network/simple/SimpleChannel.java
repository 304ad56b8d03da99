// Stand-in for Forge 47's SimpleChannel: indexed messages with encoder, decoder and handler; sendToServer
// runs the integrated connection: encode into a buffer, decode on the server side, handle with the server player.
package net.minecraftforge.network.simple;

import java.util.Collections;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final ResourceLocation name;
    private final SortedMap<Integer, Message<?>> messages = new TreeMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        void decodeAndHandle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            M message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255 || messages.containsKey(index)) {
            throw new IllegalArgumentException("Bad or duplicate message index " + index + " on channel " + name);
        }
        messages.put(index, new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection));
    }

    /** The registered message classes by index. */
    public synchronized SortedMap<Integer, Class<?>> getMessageTypes() {
        SortedMap<Integer, Class<?>> types = new TreeMap<>();
        messages.forEach((index, message) -> types.put(index, message.type()));
        return Collections.unmodifiableSortedMap(types);
    }

    /** Client to integrated server: the message travels as bytes (its index byte, then the encoder's output), logged to the server level. */
    public void sendToServer(Object message) {
        Message<?> sent = messages.values().stream().filter(m -> m.type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name));
        if (sent.direction().filter(d -> d != NetworkDirection.PLAY_TO_SERVER).isPresent()) {
            throw new IllegalStateException(message.getClass() + " may not be sent to the server");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeByte(sent.index());
        sent.encode(message, buffer);

        Message<?> received = messages.get(buffer.readByte() & 0xFF);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.overworld().log("packet " + message);
        }
        // In Forge the sender of a server-bound packet is the player of the connection it arrived
        // on. This stub uses the server's player, or null when no server is set.
        NetworkEvent.Context context = new NetworkEvent.Context(server == null ? null : server.player());
        // The handler runs here before sendToServer returns. Forge's sendToServer only queues the
        // packet on the client's connection and returns, and decoding happens later on the server.
        received.decodeAndHandle(buffer, context);
        if (!context.getPacketHandled() && server != null) {
            server.overworld().log("packet " + message + " was not handled");
        }
    }
}
