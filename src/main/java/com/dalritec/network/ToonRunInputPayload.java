/*
 * Reports a toon run input from client to server as one VarInt action code, which is handed to
 * ToonRunService.input.
 */
package com.dalritec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToonRunInputPayload(int action) implements CustomPacketPayload {
    /**
     * These are the four action codes that sender and receiver share. The codec does not restrict
     * values to them, so any integer decodes and ToonRunService.input receives it as sent.
     */
    public static final int START = 0;
    public static final int KEEP_ALIVE = 1;
    public static final int RELEASE = 2;
    public static final int CANCEL = 3;

    public static final Type<ToonRunInputPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dalritec", "toon_run_input"));
    public static final StreamCodec<ByteBuf, ToonRunInputPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ToonRunInputPayload::action, ToonRunInputPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
