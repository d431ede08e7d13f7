// Stand-in for Minecraft, not the game.
package net.minecraft.world.level;

import net.minecraft.world.phys.BlockHitResult;

public abstract class Level {
    /** This world has no blocks: every ray reaches its end. */
    public BlockHitResult clip(ClipContext context) {
        return new BlockHitResult(context.getTo());
    }
}
