// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: text that can be walked piece by piece with styles.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Feeds each styled piece to the consumer; stops at (and returns) the first non-empty result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, piece) -> {
            text.append(piece);
            return Optional.empty();
        }, Style.EMPTY);
        return text.toString();
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
