// Stand-in for Minecraft, not the game.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    public static ChatFormatting getByName(String name) {
        for (ChatFormatting format : values()) if (format.getName().equalsIgnoreCase(name)) return format;
        return null;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isColor() {
        return ordinal() <= WHITE.ordinal();
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
