// Stand-in for Minecraft, not the game.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key));
    }

    ComponentContents getContents();

    String getString();

    MutableComponent copy();

    /**
     * The game's Component has no such method.
     */
    String formatted(List<ChatFormatting> outer);
}
