// Stand-in for NeoForge.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Every payload goes through its codec; only the console's own client handles it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Runnable received = PayloadRegistrar.encode(payload);
        if (Minecraft.getInstance().player == player) received.run();
    }
}
