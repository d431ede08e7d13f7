// Stand-in for Minecraft, not the game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(server.overworld(), profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server.getPlayerList().isOp(getGameProfile()) ? 4 : 0);
    }

    /**
     * Each player's message posts the client chat event here; in the game only the local client's
     * own messages do.
     */
    public void sendSystemMessage(Component message) {
        if (!NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message)).isCanceled())
            System.out.println("[" + getGameProfile().getName() + "] " + message.formatted(List.of()));
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Unlike the game, no names fill this message.
        server.getPlayerList().broadcastSystemMessage(Component.translatable(
                source.getEntity() == null ? "death.attack.generic" : "death.attack.player"), false);
    }
}
