// Stand-in for Minecraft, not the game.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer getPlayer, int permissionLevel) {
    /**
     * With no player this gives null, where the game throws.
     */
    public ServerPlayer getPlayerOrException() {
        return getPlayer;
    }

    public MinecraftServer getServer() {
        return getPlayer.server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * broadcastToAdmins is ignored.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        getPlayer.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        getPlayer.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }
}
