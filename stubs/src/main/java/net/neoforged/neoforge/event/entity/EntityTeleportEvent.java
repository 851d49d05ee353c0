// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityTeleportEvent: posted before an entity teleports.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    /**
     * No target position, unlike NeoForge.
     */
    public EntityTeleportEvent(Entity entity) {
        super(entity);
    }

    /** Posted by the /tp command before it moves the entity. */
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity) {
            super(entity);
        }
    }
}
