/*
 * Changes how other players appear on the client, using IdentityView lookups keyed by player UUID.
 * Name tags are hidden or relabelled, tab-list names are rewritten after each client tick, and
 * some translated system messages are dropped. IdentityView state is cleared on logout.
 */
package net.velbevia.resura.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.velbevia.resura.IdentityView;
import net.velbevia.resura.LeakGuard;

@EventBusSubscriber(modid = "resura", value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void render(final RenderNameTagEvent event) {
        // Non-player entities keep their default name tag.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (!IdentityView.shown(player.getUUID())) {
            // Hidden players get no tag at all rather than a blank one.
            event.setCanRender(TriState.FALSE);
        } else {
            event.setContent(IdentityView.component(player.getUUID()));
        }
    }

    @SubscribeEvent
    public static void system(final ClientChatReceivedEvent.System event) {
        // Only translatable system messages are checked, and LeakGuard decides from the
        // translation key alone, so messages of any other content type always pass.
        if (event.getMessage().getContents() instanceof TranslatableContents tc && LeakGuard.leaksName(tc.getKey())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here keeps one connection's identity state from carrying into the next.
        IdentityView.clear();
    }

    @SubscribeEvent
    public static void tabList(final ClientTickEvent.Post event) {
        final ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // There is no connection when not in a world, so there is nothing to update.
        if (connection == null) {
            return;
        }
        // Runs after every tick, so any tab-list name set elsewhere is overwritten again.
        for (final PlayerInfo info : connection.getOnlinePlayers()) {
            info.setTabListDisplayName(IdentityView.tabComponent(info.getProfile().getId()));
        }
    }
}
