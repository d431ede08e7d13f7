// Stand-in for NeoForge.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class PayloadRegistrar {
    /** Encodes a payload and decodes it again; what is returned hands it to the client's handler. */
    private static final Map<CustomPacketPayload.Type<?>, Function<CustomPacketPayload, Runnable>> TO_CLIENT = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, Object> handler) {
        TO_CLIENT.put(type, payload -> {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            T received = codec.decode(buffer);
            // The handler's context argument is null here, whereas NeoForge passes an
            // IPayloadContext.
            return () -> handler.accept(received, null);
        });
        return this;
    }

    public static Runnable encode(CustomPacketPayload payload) {
        return TO_CLIENT.get(payload.type()).apply(payload);
    }
}
