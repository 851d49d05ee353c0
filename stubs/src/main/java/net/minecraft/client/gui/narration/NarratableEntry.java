// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry: an element the narrator can read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
