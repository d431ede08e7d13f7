/*
 * Chat channels decide who hears a message. WORLD reaches everyone, SHOUT reaches 100 blocks in
 * the same dimension, and the rest use the speaking range.
 */
package net.velbevia.resura;

import java.util.Locale;

public enum ChatChannel {
    PROXIMITY, SHOUT, WORLD, EMOTE;

    public boolean canHear(double distanceSquared, boolean sameDimension) {
        return this == WORLD
                || IdentityState.inRange(distanceSquared, sameDimension, this == SHOUT ? 100 : Resura.SPEAKING_RANGE);
    }

    public static String shoutLine(int distance, String name, String message) {
        // The whole line is upper-cased, including the name and the message.
        return ("[SHOUT!] (" + distance + "m away) " + name + ": " + message).toUpperCase(Locale.ROOT);
    }
}
