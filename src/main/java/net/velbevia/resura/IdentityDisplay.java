/*
 * Builds a chat component for an identity, putting its title first in the title's named colour
 * when a title is set.
 */
package net.velbevia.resura;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class IdentityDisplay {
    private IdentityDisplay() {
    }

    public static MutableComponent format(String identity, String title, String color) {
        MutableComponent result = Component.empty();
        if (!title.isEmpty()) {
            // getByName returns null for an unknown colour name, so the title falls back to white.
            ChatFormatting format = ChatFormatting.getByName(color);
            result.append(Component.literal(title).withStyle(format == null ? ChatFormatting.WHITE : format));
            // The space and the identity are always white, whatever the title colour.
            result.append(Component.literal(" ").withStyle(ChatFormatting.WHITE));
        }
        return result.append(Component.literal(identity).withStyle(ChatFormatting.WHITE));
    }
}
