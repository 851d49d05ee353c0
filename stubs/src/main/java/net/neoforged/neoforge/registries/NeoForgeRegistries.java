// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries: registries NeoForge adds to the game.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public class NeoForgeRegistries {
    /**
     * Only ATTACHMENT_TYPES here; NeoForge has more.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = BuiltInRegistries.add(new MappedRegistry<>(
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"))));

    private NeoForgeRegistries() {
    }
}
