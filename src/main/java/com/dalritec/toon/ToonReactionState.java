/*
 * Holds a toon player's four reaction timestamps in game ticks, with -1 marking an unset entry,
 * and encodes them for network streams.
 */
package com.dalritec.toon;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ToonReactionState(long sootUntil, long stiffUntil, long eyesAt, long heartAt) {
    public static final ToonReactionState NONE = new ToonReactionState(-1L, -1L, -1L, -1L);
    /**
     * Writes and reads the four fields as variable-length longs in declaration order, soot first.
     */
    public static final StreamCodec<ByteBuf, ToonReactionState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, ToonReactionState::sootUntil, ByteBufCodecs.VAR_LONG, ToonReactionState::stiffUntil,
            ByteBufCodecs.VAR_LONG, ToonReactionState::eyesAt, ByteBufCodecs.VAR_LONG, ToonReactionState::heartAt, ToonReactionState::new);
}
