// Stand-in for Minecraft's net.minecraft.network.chat.Style: bold, italic and colour of text (null = inherited).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final Boolean bold;
    private final Boolean italic;
    private final Integer color;

    private Style(Boolean bold, Boolean italic, Integer color) {
        this.bold = bold;
        this.italic = italic;
        this.color = color;
    }

    public Style withBold(Boolean bold) {
        return new Style(bold, italic, color);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(true, italic, color);
            case ITALIC -> new Style(bold, true, color);
            // Other formats only set the colour here, so a non-colour format clears it; in the
            // game RESET clears the style and underline-type formats set their flag.
            default -> new Style(bold, italic, format.getColor());
        };
    }

    /** This style with unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                color != null ? color : parent.color);
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    /** RGB colour, or null when unset (the game returns a TextColor here). */
    public Integer getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic) && Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bold, italic, color);
    }
}
