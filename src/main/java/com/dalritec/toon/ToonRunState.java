/*
 * Holds one player's run as an immutable record (phase, start tick, anchor, horizontal direction,
 * speed) that ToonRunService replaces whole on every change. STREAM_CODEC encodes it for the
 * network: phase as a VarInt ordinal, tick as a VarLong, each vector as three doubles and speed as
 * a float.
 */
package com.dalritec.toon;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record ToonRunState(Phase phase, long startedAt, Vec3 anchor, Vec3 direction, float speed) {
    /**
     * Stages of a toon run.
     */
    public enum Phase {
        NONE,
        WINDUP,
        RUNNING,
        AIR_RUN,
        HOVER,
        REALIZATION,
        FALLING,
        RUN_OFF
    }

    /**
     * The idle state, with start tick -1 and zero vectors.
     */
    public static final ToonRunState NONE = new ToonRunState(Phase.NONE, -1L, Vec3.ZERO, Vec3.ZERO, 0F);

    private static final StreamCodec<ByteBuf, Vec3> VECTOR = StreamCodec.of(
            (buffer, vector) -> {
                buffer.writeDouble(vector.x);
                buffer.writeDouble(vector.y);
                buffer.writeDouble(vector.z);
            },
            buffer -> new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));

    /**
     * Decoding rejects an ordinal outside the enum with IllegalArgumentException; the order of
     * Phase constants is part of the encoding.
     */
    public static final StreamCodec<ByteBuf, ToonRunState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.map(
                    id -> id >= 0 && id < Phase.values().length
                            ? Phase.values()[id]
                            : throwBadPhase(),
                    Enum::ordinal),
            ToonRunState::phase,
            ByteBufCodecs.VAR_LONG, ToonRunState::startedAt,
            VECTOR, ToonRunState::anchor,
            VECTOR, ToonRunState::direction,
            ByteBufCodecs.FLOAT, ToonRunState::speed,
            ToonRunState::new);

    private static Phase throwBadPhase() {
        throw new IllegalArgumentException("Invalid run phase");
    }
}
