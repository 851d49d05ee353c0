// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    // u 0 = no hurt tint, v 10 = no white flash, packed as u | v << 16.
    public static final int NO_OVERLAY = 10 << 16;
}
