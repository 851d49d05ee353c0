/*
 * Sends an emote number from client to server, where FormNetworking hands it to
 * ToonReactionService.emote for the sending player.
 */
package com.dalritec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToonEmotePayload(int emote) implements CustomPacketPayload {
    public static final Type<ToonEmotePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dalritec", "emote"));
    /**
     * Mapping the bare VarInt gives the same wire format as a one-field composite: the whole
     * payload is that one integer.
     */
    public static final StreamCodec<ByteBuf, ToonEmotePayload> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(
            ToonEmotePayload::new, ToonEmotePayload::emote);

    @Override
    public Type<ToonEmotePayload> type() {
        return TYPE;
    }
}
