// Stand-in for Minecraft's net.minecraft.ChatFormatting: the text colours and formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    BOLD(null),
    ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** RGB colour, or null for a format such as BOLD. */
    public Integer getColor() {
        return color;
    }
}
