// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: passed through only (renders no block entities).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
