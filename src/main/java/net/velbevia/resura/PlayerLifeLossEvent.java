/*
 * Cancellable player event carrying a player's lives before a death and whether that death would
 * end their last life.
 */
package net.velbevia.resura;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Cancellable event about a player losing a life. */
public class PlayerLifeLossEvent extends PlayerEvent implements ICancellableEvent {
    private final int livesBefore;
    /**
     * Both values are fixed at construction, so listeners can cancel the loss but cannot change
     * it.
     */
    private final boolean wouldPerish;

    public PlayerLifeLossEvent(ServerPlayer player, int livesBefore, boolean wouldPerish) {
        super(player);
        this.livesBefore = livesBefore;
        this.wouldPerish = wouldPerish;
    }

    public int livesBefore() {
        return livesBefore;
    }

    public boolean wouldPerish() {
        return wouldPerish;
    }
}
