/*
 * Tells the server that a player started a mallet swing; it has no fields because the handler
 * needs only the sending player.
 */
package com.dalritec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MalletSwingPayload() implements CustomPacketPayload {
    public static final MalletSwingPayload INSTANCE = new MalletSwingPayload();
    public static final Type<MalletSwingPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dalritec", "mallet_swing"));
    /**
     * Writes no bytes, and decoding always yields the shared INSTANCE.
     */
    public static final StreamCodec<ByteBuf, MalletSwingPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
