// Stand-in for Minecraft, not the game.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final StoredUserList<UserBanListEntry> bans = new StoredUserList<>();
    private final StoredUserList<UserWhiteListEntry> whiteList = new StoredUserList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public StoredUserList<UserBanListEntry> getBans() {
        return bans;
    }

    public StoredUserList<UserWhiteListEntry> getWhiteList() {
        return whiteList;
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.getId());
    }

    /**
     * Only the user ban list is checked; the game also refuses unlisted players when the whitelist
     * is on, banned IPs and joins to a full server.
     */
    public Component canPlayerLogin(GameProfile profile) {
        UserBanListEntry ban = bans.get(profile);
        if (ban != null) return Component.literal("You are banned from this server. Reason: " + ban.getReason());
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        server.getProfileCache().add(player.getGameProfile());
        players.add(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined"), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
    }

    /**
     * The overlay flag is ignored, where the game shows such messages above the hotbar.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) player.sendSystemMessage(message);
    }
}
