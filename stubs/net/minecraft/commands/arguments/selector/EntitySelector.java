// Stand-in for Minecraft, not the game.
package net.minecraft.commands.arguments.selector;

public record EntitySelector(String playerName) {
}
