// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named draw state; equal arguments give the same instance.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    /**
     * This holds only a name, with the texture in brackets when one is given, whereas the game's
     * render types also carry a vertex format, a draw mode and render state.
     */
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", RenderType::new);
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return of("entity_solid", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    public static RenderType text(ResourceLocation texture) {
        return of("text", texture);
    }

    public static RenderType debugQuads() {
        return of("debug_quads", null);
    }

    @Override
    public String toString() {
        return name;
    }
}
