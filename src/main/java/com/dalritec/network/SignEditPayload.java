/*
 * Carries a hand index and up to 100 characters of sign text, in either direction between client
 * and server.
 */
package com.dalritec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SignEditPayload(int hand, String text) implements CustomPacketPayload {
    public static final Type<SignEditPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dalritec", "sign_edit"));
    /**
     * The stringUtf8 limit of 100 is enforced by the codec, so a longer string fails to encode or
     * decode before it can reach CartoonSignItem.edit.
     */
    public static final StreamCodec<ByteBuf, SignEditPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SignEditPayload::hand,
            ByteBufCodecs.stringUtf8(100), SignEditPayload::text,
            SignEditPayload::new);

    @Override
    public Type<SignEditPayload> type() {
        return TYPE;
    }
}
