// Stand-in for Forge's SimpleChannel: indexed messages, encoded into a real buffer and decoded on "arrival".
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message(int index, Class<?> type, BiConsumer<Object, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, ?> decoder, BiConsumer<Object, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {}

    private static ServerPlayer connection;
    private final ResourceLocation name;
    private final Map<Integer, Message> byIndex = new HashMap<>();
    private final Map<Class<?>, Message> byType = new LinkedHashMap<>();
    private int sent;

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Host: the server player whose client this process plays (sender of sendToServer). */
    public static void connect(ServerPlayer clientConnection) {
        connection = clientConnection;
    }

    @SuppressWarnings("unchecked")
    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        Message m = new Message(index & 0xff, messageType, (BiConsumer<Object, FriendlyByteBuf>) encoder, decoder,
                (BiConsumer<Object, Supplier<NetworkEvent.Context>>) messageConsumer, networkDirection);
        byIndex.put(m.index, m);
        byType.put(messageType, m);
    }

    /** Server to client: the client handles it (sender null). */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Objects.requireNonNull(target.target(), "no target");
        // The target only has to be non-null; the message is handled right here, not sent to that
        // player's client.
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    /** Client to server: the server handles it with the connected player as sender. */
    public <MSG> void sendToServer(MSG message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, Objects.requireNonNull(connection, "not connected to a server"));
    }

    /** Host: how many message types are registered on this channel. */
    public int messageCount() {
        return byIndex.size();
    }

    /** Host: how many messages were sent on this channel. */
    public int sentCount() {
        return sent;
    }

    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        sent++;
        Message out = byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.index);
        out.encoder.accept(message, buf);
        Message in = byIndex.get((int) buf.readUnsignedByte());
        Object decoded = in.decoder.apply(buf);
        if (in.direction.isPresent() && in.direction.get() != direction)
            throw new IllegalStateException("Message sent in the wrong direction: " + decoded.getClass().getName());
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender, direction);
        // The handler runs at once on the calling thread; Forge runs it later on the receiver's
        // network thread.
        in.handler.accept(decoded, () -> ctx);
    }
}
