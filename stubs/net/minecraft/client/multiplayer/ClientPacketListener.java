// Stand-in for Minecraft, not the game.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final Map<UUID, PlayerInfo> playerInfos = new HashMap<>();

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        // Read straight from the server here, not from received packets.
        return server.getPlayerList().getPlayers().stream()
                .map(p -> playerInfos.computeIfAbsent(p.getUUID(), id -> new PlayerInfo(p.getGameProfile()))).toList();
    }
}
