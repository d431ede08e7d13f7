// Stand-in for Minecraft, not the game.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The console's one client: the first player online plays on it. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * This holds a ServerPlayer, where the game's field is a LocalPlayer.
     */
    public ServerPlayer player;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void connect(ServerPlayer player) {
        this.player = player;
        this.connection = new ClientPacketListener(player.server);
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        connection = null;
    }
}
