// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a ByteBuf sharing the bytes of the buffer it wraps.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

// Netty's public full-view buffer: same bytes and capacity growth as the source, own reader/writer indices.
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Minecraft's FriendlyByteBuf delegates to the source, sharing its indices.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
