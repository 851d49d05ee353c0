// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin: a player's skin textures and arm model.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, String textureUrl, ResourceLocation capeTexture,
        ResourceLocation elytraTexture, PlayerSkin.Model model, boolean secure) {
    public enum Model {
        SLIM, WIDE
    }
}
