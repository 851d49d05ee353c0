// Stand-in helper (not in NeoForge): the context PacketDistributor hands to payload handlers.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public record PayloadContext(PacketFlow flow, Player player) implements IPayloadContext {
}
