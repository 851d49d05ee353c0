// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: the basic wire codecs (VarInt/VarLong, bool, float, UTF-8).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> writeVar(buffer, value & 0xFFFFFFFFL),
            buffer -> (int) readVar(buffer, 5));
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVar, buffer -> readVar(buffer, 10));
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    // Length-prefixed UTF-8; at most maxLength chars (and 3 bytes per char) either way.
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        // Bad lengths throw IllegalArgumentException here; the game's string codec throws Netty's
        // EncoderException and DecoderException.
        int maxBytes = maxLength * 3;
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVar(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = (int) readVar(buffer, 5);
            if (length < 0 || length > maxBytes || length > buffer.readableBytes())
                throw new IllegalArgumentException("Bad encoded string length " + length + " (max " + maxBytes + ", readable " + buffer.readableBytes() + ")");
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            String value = new String(bytes, StandardCharsets.UTF_8);
            if (value.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
            return value;
        });
    }

    // 7 bits per byte, low bits first, high bit set while more bytes follow.
    private static void writeVar(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static long readVar(ByteBuf buffer, int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i == maxBytes) throw new IllegalArgumentException("VarInt/VarLong too big (over " + maxBytes + " bytes)");
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }
}
