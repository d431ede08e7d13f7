/*
 * Client-side cache holding the latest identity payload per subject, used to render names, tab
 * entries and tag visibility. Each update replaces that subject's previous payload, and clear
 * empties the cache. A subject with no entry renders as "Stranger".
 */
package net.velbevia.resura;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Client cache of the identity payloads received from the server. */
public final class IdentityView {
    private static final Map<UUID, IdentityPayload> ENTRIES = new HashMap<>();
    private IdentityView() {}

    public static void update(IdentityPayload payload) {
        ENTRIES.put(payload.subject(), payload);
    }

    public static void clear() {
        ENTRIES.clear();
    }

    public static String name(UUID subject) {
        IdentityPayload payload = ENTRIES.get(subject);
        return payload == null ? "Stranger" : payload.name();
    }

    public static Component component(UUID subject) {
        IdentityPayload payload = ENTRIES.get(subject);
        if (payload == null) return Component.literal("Stranger");
        // IdentityDisplay applies the payload's title and colour. An empty title gives only the
        // white name.
        MutableComponent formatted = IdentityDisplay.format(payload.name(), payload.title(), payload.color());
        // Subjects that are not near are shown obfuscated.
        return payload.near() ? formatted : formatted.withStyle(ChatFormatting.OBFUSCATED);
    }

    /** Tab list entry: the identity plus a life badge when lives are known. */
    public static Component tabComponent(UUID subject) {
        Component identity = component(subject);
        IdentityPayload payload = ENTRIES.get(subject);
        // A negative lives value means lives are unknown, so no badge is added. With 2 lives, for
        // example, a yellow " ❤ 2" is appended, since 2 equals START - 1.
        if (payload == null || payload.lives() < 0) return identity;
        return Component.empty().append(identity)
                .append(Component.literal(" ❤ " + payload.lives())
                        .withStyle(LifeRules.color(payload.lives())));
    }

    /**
     * A subject with no cached payload counts as having a hidden tag.
     */
    public static boolean shown(UUID subject) {
        IdentityPayload payload = ENTRIES.get(subject);
        return payload != null && payload.shown();
    }
}
