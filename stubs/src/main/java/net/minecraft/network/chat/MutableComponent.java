// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private Style style;

    MutableComponent(String text, String key, Object[] args, Style style) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.style = style;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) withStyle(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(text, key, args, style);
    }

    /** Literal text as is; a translation with %s / %n$s / %% replaced by the arguments. */
    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        // An empty literal is skipped here, while the game still passes it to the consumer.
        if (key == null) return text.isEmpty() ? Optional.empty() : consumer.accept(own, text);
        String format = Language.getOrDefault(key);
        // Here a text piece may hold a stray %, and an argument index out of range gives empty
        // text; the game rejects both and shows the raw format string instead.
        Matcher m = FORMAT.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            Optional<T> result = piece(consumer, own, format.substring(last, m.start()));
            if (result.isPresent()) return result;
            last = m.end();
            if (m.group(2).equals("%")) {
                result = consumer.accept(own, "%");
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                result = arg instanceof Component c ? c.visit(consumer, own) : piece(consumer, own, String.valueOf(arg));
            }
            if (result.isPresent()) return result;
        }
        return piece(consumer, own, format.substring(last));
    }

    private static <T> Optional<T> piece(StyledContentConsumer<T> consumer, Style style, String piece) {
        return piece.isEmpty() ? Optional.empty() : consumer.accept(style, piece);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style);
    }

    @Override
    public String toString() {
        return getString();
    }
}
