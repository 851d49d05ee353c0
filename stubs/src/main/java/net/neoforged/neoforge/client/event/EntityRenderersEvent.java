// Stand-in for NeoForge's net.neoforged.neoforge.client.event.EntityRenderersEvent: renderer setup on the mod bus; AddLayers gives access to the player renderer of each skin model so layers can be added.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins;

        public AddLayers(Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins) {
            this.skins = skins;
        }

        public Set<PlayerSkin.Model> getSkins() {
            return Collections.unmodifiableSet(skins.keySet());
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(PlayerSkin.Model model) {
            return (R) skins.get(model);
        }
    }
}
