// Stand-in for Minecraft, not the game.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StoredUserList<V extends StoredUserEntry> {
    /**
     * Kept in memory only, unlike the game's file-saved list.
     */
    private final Map<UUID, V> entries = new HashMap<>();

    public void add(V entry) {
        entries.put(entry.getUser().getId(), entry);
    }

    public void remove(GameProfile user) {
        entries.remove(user.getId());
    }

    public V get(GameProfile user) {
        return entries.get(user.getId());
    }
}
