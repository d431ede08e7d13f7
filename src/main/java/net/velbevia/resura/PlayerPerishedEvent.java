package net.velbevia.resura;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Event about a player who has perished. */
public class PlayerPerishedEvent extends PlayerEvent {
    /**
     * Unlike PlayerLifeLossEvent, this event cannot be cancelled.
     */
    public PlayerPerishedEvent(ServerPlayer player) {
        super(player);
    }
}
