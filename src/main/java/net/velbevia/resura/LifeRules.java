/*
 * Lives rules: players start with three lives and a death costs one. The last life is only lost to
 * another player, and afterSave cancels any outcome when the player was saved.
 */
package net.velbevia.resura;

import net.minecraft.ChatFormatting;

public final class LifeRules {
    public static final int START = 3;
    public static final int ITEM_CAP = 5;
    public enum Outcome { NONE, LOST_LIFE, PERISHED }

    private LifeRules() {}

    public static Outcome onDeath(int livesBefore, boolean killedByPlayer) {
        if (livesBefore <= 0) return Outcome.NONE;
        if (livesBefore > 1) return Outcome.LOST_LIFE;
        // The last life is only lost to another player.
        return killedByPlayer ? Outcome.PERISHED : Outcome.NONE;
    }

    public static Outcome afterSave(Outcome outcome, boolean saved) {
        return saved ? Outcome.NONE : outcome;
    }

    public static String colorName(int lives) {
        // Three or more lives gives green, exactly two gives yellow, and one or zero gives red.
        return lives >= START ? "green" : lives == START - 1 ? "yellow" : "red";
    }

    public static ChatFormatting color(int lives) {
        return ChatFormatting.getByName(colorName(lives));
    }
}
