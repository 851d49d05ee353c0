// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad: here one flat 16x16 sprite face (x, y 0..1 at z 0.5) and its texture.
package net.minecraft.client.renderer.block.model;

import net.minecraft.resources.ResourceLocation;

public record BakedQuad(ResourceLocation texture) {
}
