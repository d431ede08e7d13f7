// Stand-in for Minecraft, not the game.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Date;

public record UserBanListEntry(GameProfile getUser, Date created, String source, Date expires, String getReason)
        implements StoredUserEntry {
}
