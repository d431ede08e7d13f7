package net.velbevia.resura;

import java.util.Locale;
import java.util.Set;

/** Command and translation-key checks for things that could reveal player names. */
public final class LeakGuard {
    /**
     * Entries are bare roots as produced by root(), e.g. "/minecraft:msg Bob hi" gives "msg".
     */
    private static final Set<String> PRIVATE_COMMANDS = Set.of("msg", "tell", "w", "teammsg", "tm", "list");

    private LeakGuard() {}

    /** Returns the effective lower-case root command without a namespace or leading slash. */
    public static String root(String input) {
        // A null input is treated as empty and yields "".
        String command = input == null ? "" : input.trim();
        if (command.startsWith("/")) command = command.substring(1).trim();
        int separator = command.indexOf(' ');
        String root = (separator < 0 ? command : command.substring(0, separator)).toLowerCase(Locale.ROOT);
        int namespace = root.indexOf(':');
        // Strips the namespace so "minecraft:tell" matches "tell".
        return namespace < 0 ? root : root.substring(namespace + 1);
    }

    /** Arguments start after the first space, even when the command has no slash. */
    public static String arguments(String input) {
        String command = input == null ? "" : input.trim();
        if (command.startsWith("/")) command = command.substring(1).trim();
        int separator = command.indexOf(' ');
        // For example, "/me  waves " gives "waves"; no space gives "".
        return separator < 0 ? "" : command.substring(separator + 1).trim();
    }

    public static boolean isEmote(String root) {
        return "me".equals(root);
    }

    /**
     * Commands that players may not use because they could reveal other players' names.
     */
    public static boolean blockedForPlayers(String root) {
        // Expects a value from root(); raw input such as "/msg" would not match.
        return PRIVATE_COMMANDS.contains(root);
    }

    /** Translation keys whose messages carry a player name. */
    public static boolean leaksName(String translationKey) {
        if (translationKey == null) return false;
        // Join and leave keys must match exactly, while death and advancement messages match by
        // prefix.
        return translationKey.equals("multiplayer.player.joined")
                || translationKey.equals("multiplayer.player.joined.renamed")
                || translationKey.equals("multiplayer.player.left")
                || translationKey.startsWith("death.")
                || translationKey.startsWith("chat.type.advancement.");
    }
}
