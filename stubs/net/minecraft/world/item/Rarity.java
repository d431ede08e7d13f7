// Stand-in for Minecraft, not the game.
package net.minecraft.world.item;

/**
 * Minecraft also has COMMON, UNCOMMON and EPIC.
 */
public enum Rarity { RARE }
