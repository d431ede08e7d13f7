/*
 * Keeps the identity rules: who has been introduced to whom, nicknames, titles, which name tags
 * are shown, op bypass and lives. Name and title lookups reveal real values only when the viewer
 * knows the subject, and otherwise give "Stranger" or an empty title. Gson turns the whole object
 * into JSON for saving.
 */
package net.velbevia.resura;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Serializable identity state.
 */
public class IdentityState {
    private record Title(String text, String color) {}
    private final Map<UUID, Title> titles = new HashMap<>();
    public void setTitle(UUID subject, String title, String color) {
        if (title == null) titles.remove(subject);
        else titles.put(subject, new Title(title, color));
    }
    public String titleFor(UUID viewer, UUID subject, boolean op) {
        Title title = titles.get(subject);
        return title != null && knows(viewer, subject, op) ? title.text() : "";
    }
    public String titleColor(UUID subject) {
        Title title = titles.get(subject);
        return title == null ? "white" : title.color();
    }
    /**
     * Maps each viewer to the subjects they were introduced to. Introductions are one-way, so A
     * knowing B says nothing about B knowing A.
     */
    private final Map<UUID, Set<UUID>> known = new HashMap<>();
    private final Set<UUID> shown = new HashSet<>();
    /**
     * A bypass entry only takes effect when the caller also passes op as true.
     */
    private final Set<UUID> bypass = new HashSet<>();
    private final Map<UUID, String> nicknames = new HashMap<>();

    public void introduce(UUID subject, UUID viewer) {
        known.computeIfAbsent(viewer, x -> new HashSet<>()).add(subject);
    }

    public void setShown(UUID subject, boolean visible) {
        if (visible) shown.add(subject); else shown.remove(subject);
    }

    public boolean toggleBypass(UUID viewer) {
        if (bypass.remove(viewer)) return false;
        bypass.add(viewer);
        return true;
    }

    public void setNickname(UUID subject, String nickname) {
        String old = nicknames.get(subject);
        if (nickname == null) nicknames.remove(subject);
        else nicknames.put(subject, nickname);
        // Only an actual change of name makes every viewer forget the subject.
        if (!Objects.equals(old, nickname)) known.values().forEach(subjects -> subjects.remove(subject));
    }

    /**
     * For a known subject with no nickname, the original name passed in is returned.
     */
    public String nameFor(UUID viewer, UUID subject, String original, boolean op) {
        return knows(viewer, subject, op) ? nicknames.getOrDefault(subject, original)
                : "Stranger";
    }

    /**
     * A player always knows themselves, and an op with bypass on knows everyone.
     */
    private boolean knows(UUID viewer, UUID subject, boolean op) {
        return viewer.equals(subject)
                || (op && bypass.contains(viewer))
                || known.getOrDefault(viewer, Set.of()).contains(subject);
    }

    public boolean bypassing(UUID viewer, boolean op) {
        return op && bypass.contains(viewer);
    }

    /**
     * Clearing the name goes through setNickname, so if a nickname existed, every viewer forgets
     * the subject.
     */
    public void clearIdentity(UUID subject, boolean clearTitle, boolean clearName) {
        if (clearTitle) titles.remove(subject);
        if (clearName) setNickname(subject, null);
    }

    /**
     * Tag visibility ignores introductions and depends only on the shown set or op bypass.
     */
    public boolean tagVisibleTo(UUID viewer, UUID subject, boolean op) {
        return shown.contains(subject) || (op && bypass.contains(viewer));
    }

    private final Map<UUID, Integer> lives = new HashMap<>();

    public int lives(UUID subject) {
        return lives.getOrDefault(subject, LifeRules.START);
    }

    public void setLives(UUID subject, int amount) {
        // Negative amounts are clamped to zero, so setLives(id, -2) stores 0.
        lives.put(subject, Math.max(0, amount));
    }

    public String nickname(UUID subject) {
        return nicknames.get(subject);
    }

    /**
     * Linear, case-insensitive scan that returns null when nothing matches. If two subjects share
     * a nickname, the one returned depends on HashMap iteration order.
     */
    public UUID findByNickname(String query) {
        for (var entry : nicknames.entrySet())
            if (entry.getValue().equalsIgnoreCase(query)) return entry.getKey();
        return null;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static IdentityState fromJson(String json) {
        return Objects.requireNonNull(new Gson().fromJson(json, IdentityState.class), "Missing identity data");
    }

    /**
     * Compares squared values, so no square root is needed. A range of 100 accepts distanceSquared
     * up to 10000, and another dimension never counts.
     */
    public static boolean inRange(double distanceSquared, boolean sameDimension, double range) {
        return sameDimension && distanceSquared <= range * range;
    }

}
