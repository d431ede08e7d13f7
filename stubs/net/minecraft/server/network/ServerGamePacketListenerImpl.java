// Stand-in for Minecraft, not the game.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void disconnect(Component reason) {
        System.out.println("[" + player.getGameProfile().getName() + "] disconnected: " + reason.getString());
        onDisconnect();
    }

    public void onDisconnect() {
        PlayerList players = player.server.getPlayerList();
        players.remove(player);
        // Unlike the game, the left message carries no player name.
        players.broadcastSystemMessage(Component.translatable("multiplayer.player.left"), false);
        if (Minecraft.getInstance().player == player) Minecraft.getInstance().disconnect();
    }
}
