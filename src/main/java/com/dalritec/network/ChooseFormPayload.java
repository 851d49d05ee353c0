/*
 * Carries a client's request to pick a player form as a single form id written as a VarInt.
 * FormNetworking passes it to handleChoice, and PlayerFormService.choose decides whether the id is
 * accepted.
 */
package com.dalritec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChooseFormPayload(int formId) implements CustomPacketPayload {
    public static final Type<ChooseFormPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dalritec", "choose_form"));
    public static final StreamCodec<ByteBuf, ChooseFormPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChooseFormPayload::formId,
            ChooseFormPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
