// Stand-in for Minecraft, not the game.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this && predicate.test(p)).toList();
    }

    public long getGameTime() {
        // Counts the server ticks of this run, not a saved per-world time as in the game.
        return server.getTickCount();
    }
}
