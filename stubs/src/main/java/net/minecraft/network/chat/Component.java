// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0], Style.EMPTY);
    }

    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    /** Arguments may be Components or plain values (shown with String.valueOf). */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone(), Style.EMPTY);
    }

    MutableComponent copy();
}
