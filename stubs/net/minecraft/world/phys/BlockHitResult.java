// Stand-in for Minecraft, not the game.
package net.minecraft.world.phys;

public record BlockHitResult(Vec3 getLocation) {
}
