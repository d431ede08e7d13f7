// Stand-in for Minecraft, not the game.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
