/*
 * Network payload carrying one subject's identity as a given viewer sees it: shown name, tag
 * visibility, title, colour, nearness and lives. The codec reads fields in the same order it
 * writes them, so both lambdas must change together.
 */
package net.velbevia.resura;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record IdentityPayload(UUID subject, String name, boolean shown, String title,
                              String color, boolean near, int lives) implements CustomPacketPayload {
    public static final Type<IdentityPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("resura", "identity"));

    public static final StreamCodec<RegistryFriendlyByteBuf, IdentityPayload> CODEC =
            StreamCodec.of((buf, value) -> {
                buf.writeUUID(value.subject);
                // writeUtf rejects strings longer than the given cap, and readUtf enforces the
                // same cap: 48 for names and titles, 16 for colours.
                buf.writeUtf(value.name, 48);
                buf.writeBoolean(value.shown);
                buf.writeUtf(value.title, 48);
                buf.writeUtf(value.color, 16);
                buf.writeBoolean(value.near);
                // IdentityView treats a negative count as unknown lives.
                buf.writeVarInt(value.lives);
            }, buf -> new IdentityPayload(buf.readUUID(), buf.readUtf(48), buf.readBoolean(),
                    buf.readUtf(48), buf.readUtf(16), buf.readBoolean(), buf.readVarInt()));

    @Override
    public Type<IdentityPayload> type() {
        return TYPE;
    }
}
