// Stand-in for Minecraft, not the game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    /**
     * Formats are kept as a list in the order given, where the game merges them into one Style.
     */
    private final List<ChatFormatting> style = new ArrayList<>();

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.text());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }

    /** In the game's § codes a colour ends the formats before it, so the last colour comes first. */
    @Override
    public String formatted(List<ChatFormatting> outer) {
        List<ChatFormatting> styles = new ArrayList<>(outer);
        styles.addAll(style);
        StringBuilder text = new StringBuilder();
        if (!contents.text().isEmpty()) {
            styles.stream().filter(ChatFormatting::isColor).reduce((first, last) -> last).ifPresent(text::append);
            styles.stream().filter(format -> !format.isColor()).distinct().forEach(text::append);
            text.append(contents.text());
        }
        for (Component sibling : siblings) text.append(sibling.formatted(styles));
        return text.toString();
    }
}
