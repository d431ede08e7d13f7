// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class LivingEvent extends Event {
    /**
     * Entity here; NeoForge uses LivingEntity.
     */
    private final Entity entity;

    protected LivingEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
