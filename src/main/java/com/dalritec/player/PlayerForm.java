/*
 * Lists the player forms, each with a fixed network id and a save name, and supplies the codecs
 * that store a form by name and send it by id.
 */
package com.dalritec.player;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum PlayerForm implements StringRepresentable {
    UNSELECTED(0, "unselected"),
    HUMAN(1, "human"),
    TOON(2, "toon");

    /**
     * Saves use getSerializedName, so stored data holds the strings unselected, human and toon,
     * and renaming one would stop old saves from decoding.
     */
    public static final Codec<PlayerForm> CODEC = StringRepresentable.fromEnum(PlayerForm::values);
    public static final StreamCodec<ByteBuf, PlayerForm> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(
            PlayerForm::fromNetworkId, PlayerForm::networkId);

    private final int networkId;
    private final String saveName;

    PlayerForm(int networkId, String saveName) {
        this.networkId = networkId;
        this.saveName = saveName;
    }

    public boolean isSelected() {
        return this != UNSELECTED;
    }

    public int networkId() {
        return networkId;
    }

    public String translationKey() {
        return "form.dalritec." + saveName;
    }

    @Override
    public String getSerializedName() {
        return saveName;
    }

    /**
     * An unknown id such as 3 throws instead of falling back to a default, so the stream codec
     * rejects any id outside 0 to 2.
     */
    public static PlayerForm fromNetworkId(int id) {
        return switch (id) {
            case 0 -> UNSELECTED;
            case 1 -> HUMAN;
            case 2 -> TOON;
            default -> throw new IllegalArgumentException("Unknown player form: " + id);
        };
    }
}
