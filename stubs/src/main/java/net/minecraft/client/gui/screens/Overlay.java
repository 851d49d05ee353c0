// Stand-in for Minecraft's net.minecraft.client.gui.screens.Overlay: a full-window overlay such as the loading one.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
