// Stand-in for Minecraft, not the game.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public interface StoredUserEntry {
    GameProfile getUser();
}
