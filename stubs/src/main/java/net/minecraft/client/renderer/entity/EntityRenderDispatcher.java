// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: finds an entity's renderer and holds the camera orientation.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers =
            new EnumMap<>(PlayerSkin.Model.class);
    /**
     * This stays the identity until overrideCameraOrientation replaces it, whereas the game's
     * dispatcher also sets it from the camera each frame in prepare.
     */
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher() {
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(true));
    }

    // Only players have renderers in the stand-in (null for others); the skin's model picks wide or slim.
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return entity instanceof AbstractClientPlayer player
                ? (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderers.get(player.getSkin().model())
                : null;
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
        return playerRenderers;
    }

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    public void overrideCameraOrientation(Quaternionf orientation) {
        cameraOrientation = orientation;
    }
}
