// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: in-process loopback that encodes each payload with its registered codec into a netty buffer, decodes it and runs the handler for the receiving player.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.PayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Set by the host: the server-side player of the local client, or null (payloads are then dropped). */
    public static Supplier<Player> serverPlayerOfClient = () -> null;
    /** Set by the host: the client-side player connected as the given server player, or null (dropped). */
    public static Function<ServerPlayer, Player> clientPlayerOf = player -> null;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player receiver = serverPlayerOfClient.get();
        deliver(PacketFlow.SERVERBOUND, receiver, payload);
        for (CustomPacketPayload p : payloads) deliver(PacketFlow.SERVERBOUND, receiver, p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player receiver = clientPlayerOf.apply(player);
        deliver(PacketFlow.CLIENTBOUND, receiver, payload);
        for (CustomPacketPayload p : payloads) deliver(PacketFlow.CLIENTBOUND, receiver, p);
    }

    private static void deliver(PacketFlow flow, Player receiver, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (flow == PacketFlow.SERVERBOUND ? !registration.toServer() : !registration.toClient()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        }
        if (receiver != null) transmit(registration, flow, receiver, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void transmit(PayloadRegistrar.Registration<T> registration, PacketFlow flow,
            Player receiver, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + registration.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        // Runs the handler at once on the sending thread; NeoForge sends the bytes over a
        // connection instead.
        registration.handler().handle(received, new PayloadContext(flow, receiver));
    }
}
