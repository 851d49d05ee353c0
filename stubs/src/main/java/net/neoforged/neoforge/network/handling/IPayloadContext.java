// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: where a received payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

/**
 * No enqueueWork, unlike NeoForge.
 */
public interface IPayloadContext {
    PacketFlow flow();

    /** The receiving side's player: the server player for serverbound payloads, the client player otherwise. */
    Player player();
}
