// Stand-in for Minecraft, not the game.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<String, ServerLevel> levels = new HashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public ServerLevel overworld() {
        return getLevel("overworld");
    }

    /**
     * Any name makes a new level on first use, where the game returns null for a dimension it does
     * not have.
     */
    public ServerLevel getLevel(String dimension) {
        return levels.computeIfAbsent(dimension, name -> new ServerLevel(this,
                new DimensionDataStorage(worldFolder.resolve(name.equals("overworld") ? "data" : name))));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Everything here runs on the server thread, where the game runs a task at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[server] " + message.getString());
    }

    public void tickServer() {
        // Only ServerTickEvent.Post is posted; the game also posts ServerTickEvent.Pre before the
        // tick.
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAllChunks() throws IOException {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }
}
