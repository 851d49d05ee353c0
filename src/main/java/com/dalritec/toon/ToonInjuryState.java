/*
 * Immutable record of a toon's injury visual, sent to clients through STREAM_CODEC. It holds the
 * start time, the kind, the game time recovery begins (negative while held), a wall anchor, and
 * whether the toon waited under a ceiling. age and starsAge turn game time plus partial tick into
 * an animation clock, which for squashed kinds freezes at 100 until recovery. chirpAt picks the
 * dizzy sound ticks.
 */
package com.dalritec.toon;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

/** Injury visual state synchronized to clients. */
public record ToonInjuryState(long startedAt, Kind kind, long recoveryAt, Vec3 wallAnchor, boolean waitedUnderCeiling) {
	/**
	 * Through the two-argument constructor, NONE gets startedAt -1 and recoveryAt -1 + 100 = 99.
	 */
	public static final ToonInjuryState NONE = new ToonInjuryState(-1L, Kind.NONE);
	/**
	 * Writes the three coordinates as raw doubles, 24 bytes in all.
	 */
	private static final StreamCodec<ByteBuf, Vec3> POSITION_CODEC = StreamCodec.of((buffer, value) -> {
		buffer.writeDouble(value.x);
		buffer.writeDouble(value.y);
		buffer.writeDouble(value.z);
	}, buffer -> new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
	/**
	 * The field order here is the wire order. The kind travels as its ordinal, so reordering enum
	 * constants changes what each sent id means.
	 */
	public static final StreamCodec<ByteBuf, ToonInjuryState> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_LONG, ToonInjuryState::startedAt,
			ByteBufCodecs.VAR_INT.map(Kind::fromId, Enum::ordinal), ToonInjuryState::kind,
			ByteBufCodecs.VAR_LONG, ToonInjuryState::recoveryAt,
			POSITION_CODEC, ToonInjuryState::wallAnchor,
			ByteBufCodecs.BOOL, ToonInjuryState::waitedUnderCeiling,
			ToonInjuryState::new);

	public ToonInjuryState(long startedAt, Kind kind, long recoveryAt, Vec3 wallAnchor) {
		this(startedAt, kind, recoveryAt, wallAnchor, false);
	}

	public ToonInjuryState(long startedAt, Kind kind) {
		this(startedAt, kind, startedAt + ToonInjuryService.RECOVERY_START, Vec3.ZERO);
	}

	public float age(long gameTime, float partialTick) {
		float rawAge = gameTime - startedAt + partialTick;
		if (!kind.isSquashed()) return rawAge;
		// A squashed age holds at 100 ticks until recovery starts.
		if (recoveryAt >= 0 && gameTime >= recoveryAt) {
			// After recovery starts, the clock resumes from 100. Started at 1000 with recoveryAt
			// 1150, game time 1160 gives 110 rather than 160.
			return ToonInjuryService.RECOVERY_START + gameTime - recoveryAt + partialTick;
		}
		// Before recovery, or while recoveryAt is -1, the clock stops at 100.
		return Math.min(rawAge, ToonInjuryService.RECOVERY_START);
	}

	public ToonInjuryState withRecoveryAt(long recoveryAt) {
		return new ToonInjuryState(startedAt, kind, recoveryAt, wallAnchor,
				waitedUnderCeiling || recoveryAt < 0 && kind == Kind.FLOOR);
	}

	public float starsAge(long gameTime, float partialTick) {
		// After a wait, the stars clock is at least the full duration, such as 120 for FLOOR, and
		// grows with the raw age past that.
		return waitedUnderCeiling ? Math.max(ToonInjuryService.duration(kind), gameTime - startedAt + partialTick)
				: age(gameTime, partialTick);
	}

	/** Dazes that waited under a ceiling stay silent. */
	public boolean chirpAt(int remaining) {
		int duration = ToonInjuryService.duration(kind);
		// For a 120-tick daze these values are 110, 60 and 10.
		return !waitedUnderCeiling && (remaining == duration - 10 || remaining == duration / 2 || remaining == 10);
	}

	/**
	 * Ordinal order matters: isWall treats every constant from WALL_EAST on as a wall, and the
	 * codec sends ordinals.
	 */
	public enum Kind {
		NONE,
		DAZED,
		FLOOR,
		WALL_EAST,
		WALL_WEST,
		WALL_SOUTH,
		WALL_NORTH;

		private static Kind fromId(int id) {
			// Ids outside the enum throw instead of indexing out of bounds.
			if (id < 0 || id >= values().length) throw new IllegalArgumentException("Unknown injury: " + id);
			return values()[id];
		}

		public boolean isWall() {
			return ordinal() >= WALL_EAST.ordinal();
		}

		public boolean isSquashed() {
			return this == FLOOR || isWall();
		}

		/**
		 * Gives +1 for east, -1 for west and 0 for every other kind.
		 */
		public int wallX() {
			return this == WALL_EAST ? 1 : this == WALL_WEST ? -1 : 0;
		}

		public int wallZ() {
			return this == WALL_SOUTH ? 1 : this == WALL_NORTH ? -1 : 0;
		}

		/**
		 * UP and DOWN reach default and throw.
		 */
		public static Kind wall(Direction towardWall) {
			return switch (towardWall) {
				case EAST -> WALL_EAST;
				case WEST -> WALL_WEST;
				case SOUTH -> WALL_SOUTH;
				case NORTH -> WALL_NORTH;
				default -> throw new IllegalArgumentException("Wall must be vertical");
			};
		}
	}
}
