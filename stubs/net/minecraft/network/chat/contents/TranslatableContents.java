// Stand-in for Minecraft, not the game.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** With no language files here, the text is the key, as the game shows a missing translation. */
public record TranslatableContents(String getKey) implements ComponentContents {
    @Override
    public String text() {
        return getKey;
    }
}
