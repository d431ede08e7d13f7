/*
 * Starts a new server process for each scenario, writes console lines to it and checks what it
 * prints, with alice and bob already joined; the last few tests call LifeRules, ChatChannel,
 * LeakGuard and IdentityState directly. Every run in one test uses the same JUnit folder as its
 * working directory, so a second run sees what the first left behind, which savedData and the
 * join-sync test rely on. OtherMod is loaded beside RESURA to show that another listener can
 * cancel a life loss and receives each perish event. Output is matched as text, often after
 * removing § codes.
 */
package net.velbevia.resura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.velbevia.resura.client.ClientEvents;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the console, lines in and output out; then the rules under them. */
class ResuraTest {
    /**
     * JUnit gives each test method a new empty folder, and every run() inside that test shares it.
     */
    @TempDir
    Path world;

    /** Another mod beside RESURA: it saves dave's lives and reports who perishes. */
    @Mod("othermod")
    public static final class OtherMod {
        public OtherMod(final IEventBus modEvents) {
            // Cancelling dave's loss event is why livesAndPerishing finds no "You lost" line
            // addressed to him.
            NeoForge.EVENT_BUS.addListener((PlayerLifeLossEvent event) ->
                    event.setCanceled(event.getEntity().getGameProfile().getName().equals("dave")));
            // Prints one line per perish, so tests can match "perished: " plus the real name.
            NeoForge.EVENT_BUS.addListener((PlayerPerishedEvent event) ->
                    System.out.println("perished: " + event.getEntity().getGameProfile().getName()));
        }
    }

    /** alice, the console's client, and bob join first. */
    private String run(final String... lines) {
        try {
            // The server's Main runs on this test's own classpath, with the three mod class names
            // as arguments; errors are merged into the same stream, so they land in the returned
            // text too.
            final Process console = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main",
                    Resura.class.getName(), ClientEvents.class.getName(), OtherMod.class.getName())
                    .directory(world.toFile()).redirectErrorStream(true).start();
            // All input is written and closed before anything is read, ending with stop;
            // readAllBytes then blocks until the process closes its output.
            console.getOutputStream().write(("join alice\njoin bob\n" + String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
            console.getOutputStream().close();
            return new String(console.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void has(final String out, final String... texts) {
        // Passes if the text is found raw or after removing each § and the character after it, so
        // coloured and plain expectations both work.
        for (final String text : texts) assertTrue(out.contains(text) || out.replaceAll("§.", "").contains(text), text + " in\n" + out);
    }

    private static List<String> lines(final String out, final String prefix) {
        // Strips § codes, keeps lines that start with the prefix and returns what follows it: with
        // the prefix "> tag bob: ", the line "> tag bob: §f§kStranger" gives "Stranger".
        return out.replaceAll("§.", "").lines().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    @Test
    void start() {
        has(run(), "creative tab minecraft:ingredients: [resura:life_heart]", "creative tab minecraft:combat: []");
    }

    @Test
    void proximityChat() {
        // bob, at alice's spot, hears her as Stranger, and carol, 40 blocks away, hears nothing;
        // the server's own log line carries the real name.
        final String out = run("join carol", "tp carol 40 0 0", "alice: hello");
        has(out, "[bob] (0m away) Stranger: hello", "[alice] (0m away) alice: hello", "[server] [RESURA PROXIMITY] <alice> hello");
        assertFalse(out.contains("[carol]"));
    }

    @Test
    void worldChatReachesOtherDimensions() {
        // bob is moved to the nether. /all and /resura all reach him, while the plain "x" does
        // not, so he gets exactly two lines.
        final String out = run("tp bob 0 0 0 0 0 the_nether", "alice: /all hi", "alice: /resura all ho", "alice: x");
        assertEquals(List.of("[World] Stranger: hi", "[World] Stranger: ho"), lines(out, "[bob] "));
    }

    @Test
    void shout() {
        // bob, 80 blocks away, gets the shout upper-cased with its distance; carol, at 101, gets
        // nothing.
        final String out = run("join carol", "tp bob 80 0 0", "tp carol 101 0 0", "alice: /shout help");
        has(out, "[bob] §c[SHOUT!] (80M AWAY) STRANGER: HELP");
        assertFalse(out.contains("[carol]"));
    }

    @Test
    void emote() {
        // /me with no action sends the usage text back to alice only.
        has(run("alice: /me waves", "alice: /me"), "[bob] (0m away) * Stranger waves", "[alice] Usage: /me <action>");
    }

    @Test
    void privateCommandsOnlyForOperators() {
        // bob, not an operator, is refused with the identity message. alice, as an operator, is
        // not refused and gets the dispatcher's red failure instead.
        has(run("op alice", "bob: /minecraft:msg alice hi", "alice: /msg bob hi"),
                "[bob] That command is disabled so that identities stay hidden.", "[alice] §cUnknown or incomplete command");
    }

    @Test
    void introduce() {
        // The plain introduce reaches bob but not carol behind him, so carol still reads Stranger.
        // After alice turns to yaw 180 there is no one in view, while the shout form reaches both.
        has(run("join carol", "tp bob 0 0 3", "tp carol 0 0 6", "alice: /resura introduce", "alice: hi",
                        "tp alice 0 0 0 180 0", "alice: /resura introduce", "alice: /resura introduce shout"),
                "[bob] alice introduced themselves to you.", "[alice] You introduced yourself.", "[bob] (3m away) alice: hi",
                "[carol] (6m away) Stranger: hi", "[alice] Look at a player within 10 blocks", "[alice] You introduced yourself to 2 ");
    }

    @Test
    void nameTags() {
        final String out = run("tags", "bob: /resura nametag show", "tags", "tp bob 50 0 0", "tick 5", "tags",
                "bob: /resura nametag hide", "tags");
        // Once shown, the tag reads Stranger even after bob moves 50 blocks away and five ticks
        // pass; the raw line carries §f§k before the name.
        assertEquals(List.of("hidden", "Stranger", "Stranger", "hidden"), lines(out, "> tag bob: "));
        has(out, "> tag bob: §f§kStranger");
    }

    @Test
    void titles() {
        final String out = run("op alice", "tp bob 0 0 3", "alice: /resura introduce",
                "alice: /resura title gold Brave", "alice: /resura title player bob aqua Smith", "alice: hi", "bob: hi",
                "alice: /resura title reset", "alice: /resura title reset bob", "alice: hi", "bob: hi",
                "alice: /resura title red a§cb", "alice: /resura title red " + "x".repeat(49), "bob: /resura title red x");
        // bob, who was introduced to, sees alice's gold title before her reset and her bare name
        // after it.
        assertEquals(List.of("Brave alice: hi", "alice: hi"), lines(out, "[bob] (3m away) "));
        // bob never introduced himself, so alice sees Stranger both times, with no title shown.
        assertEquals(List.of("Stranger: hi", "Stranger: hi"), lines(out, "[alice] (3m away) "));
        // bob's own echo shows the title alice gave him, then nothing once she resets it.
        assertEquals(List.of("Smith bob: hi", "bob: hi"), lines(out, "[bob] (0m away) "));
        // The title containing a § code and the 49-character title are both refused with the same
        // hint.
        assertEquals(2, lines(out, "[alice] Use a title of 1").size());
        has(out, "[bob] Unknown or incomplete command");
    }

    @Test
    void nicknames() {
        final String out = run("op alice", "tp bob 0 0 3 180 0", "bob: /resura introduce",
                "alice: /resura nickname bob Robert", "bob: hi", "bob: /resura introduce", "alice: /resura nickname bob", "bob: hi",
                "alice: /resura nickname bob a§b");
        assertEquals(List.of("Robert: hi", "bob: hi"), lines(out, "[bob] (0m away) "));
        // alice sees Stranger both times although bob introduced himself twice, because each of
        // his messages follows a nickname change; identityState shows that setting the same
        // nickname again keeps an introduction.
        assertEquals(List.of("Stranger: hi", "Stranger: hi"), lines(out, "[alice] (3m away) "));
        has(out, "[alice] Robert introduced themselves to you.", "[alice] Use a name of 1");
    }

    @Test
    void ownReset() {
        final String out = run("op alice", "alice: /resura title player bob gold Smith",
                "alice: /resura nickname bob Rob", "bob: /resura reset title", "bob: hi", "bob: /resura reset nickname", "bob: hi",
                "bob: /resura reset", "bob: /resura reset all");
        // The prefix captures every line bob receives, so this list also proves he got nothing
        // else. A bare reset behaves like reset all.
        assertEquals(List.of("Your title was removed.", "(0m away) Rob: hi", "Your nickname was removed.", "(0m away) bob: hi",
                "Your title and nickname were removed.", "Your title and nickname were removed."), lines(out, "[bob] "));
    }

    @Test
    void bypass() {
        // While alice's bypass is on, her tag listing and the world chat show bob's real name,
        // although bob never introduced himself or showed his tag.
        has(run("op alice", "tp bob 50 0 0", "alice: /resura modintroduce toggle", "tags", "bob: /all hi",
                        "alice: /resura modintroduce toggle", "tags", "bob: /resura modintroduce toggle"),
                "[alice] Identity bypass enabled.", "> tag bob: §fbob", "[alice] [World] bob: hi", "[alice] Identity bypass disabled.",
                "> tag bob: hidden", "[bob] Unknown or incomplete command");
    }

    @Test
    void livesAndPerishing() {
        // The third plain kill of bob adds no line for him: with one life left and no recent hit
        // by a player, nothing happens until alice hurts him, and the next kill ends him.
        final String out = run("join carol", "join dave", "op alice", "alice: /resura nickname carol Cee",
                "kill bob", "kill bob", "kill bob", "hurt bob alice", "kill bob", "join bob", "kill carol", "kill carol",
                "kill carol alice", "kill dave", "join erin", "erin: /resura lives");
        // Lines are read raw here, so the colours are checked too: §e at 2 remaining and §c at 1.
        // substring(6) removes the six characters of "[bob] ".
        assertEquals(List.of("§eYou lost a life. 2 remaining.", "§cYou lost a life. 1 remaining.",
                "§4§l[THE VOICES OF THE WORLD]: §c§lA STRANGER HAS PERISHED FROM THE WORLD.", "disconnected: You have perished from the world.",
                "disconnected: You are banned from this server. Reason: Lost their final life."),
                out.lines().filter(l -> l.startsWith("[bob]")).map(l -> l.substring(6)).toList());
        // carol goes at her third death, which names alice as the killer; alice's broadcast calls
        // her by the nickname Cee, upper-cased. erin, new, starts with 3.
        has(out, "[alice] [THE VOICES OF THE WORLD]: CEE HAS PERISHED", "perished: bob", "perished: carol", "[erin] §aerin: 3 lives");
        assertEquals(List.of(), lines(out, "[dave] You lost"));
    }

    @Test
    void lastLifeGoesOnlyWithin1500TicksOfAPlayersHit() {
        // Both fall to one life, then alice hits each. After 1500 ticks, bob's death still counts,
        // while carol's, one tick later, does not; the hurt with no attacker in between does not
        // end bob's window.
        final String out = run("join carol", "kill bob", "kill bob", "kill carol", "kill carol",
                "hurt bob alice", "hurt carol alice", "tick 1500", "hurt bob", "kill bob", "tick", "kill carol");
        has(out, "perished: bob");
        assertFalse(out.contains("perished: carol"));
    }

    @Test
    void livesShown() {
        // A non-operator may read only their own count. alice, as an operator, can look up bob,
        // and an unknown name gives a red failure.
        has(run("bob: /resura lives", "op alice", "alice: /resura lives bob", "alice: /resura lives nobody",
                        "bob: /resura lives alice"), "[bob] §abob: 3 lives", "[alice] §abob: 3 lives",
                "[alice] §cNo such player or nickname.", "[bob] Unknown or incomplete command");
    }

    @Test
    void grantLife() {
        // Starting from 3, the grant makes 4, so three plain kills leave 1 and the fourth, by
        // alice, ends him. Granting by the nickname Rob brings him back at 1. The suggestions list
        // real names and nicknames together.
        has(run("op alice", "alice: /resura grant life bob", "alice: /resura nickname bob Rob",
                        "suggest alice: /resura grant life ", "kill bob", "kill bob", "kill bob", "kill bob alice",
                        "alice: /resura grant life Rob", "join bob", "bob: /resura lives", "alice: /resura grant life zed"),
                "[alice] Granted a life to bob (now 4).", "[bob] §aYou were granted a life.", "> suggestions: alice bob Rob",
                "[alice] Granted a life to bob (now 1); unbanned and whitelisted.", "[bob] bob: 1 life", "[alice] §cNo such player or nickname: zed");
    }

    @Test
    void lifeHeart() {
        // Each "use" prints the action result and how many items are left in hand.
        final String out = run("give alice resura:life_heart 3", "use alice", "use alice", "use alice", "alice: /resura lives");
        assertEquals(List.of("CONSUME, 2 in hand", "CONSUME, 1 in hand", "FAIL, 1 in hand"), lines(out, "> "));
        has(out, "[alice] §aYou now have 5 lives.", "[alice] §cA Life Heart can't give", "alice: 5 lives");
    }

    @Test
    void joinSyncsBothWaysAndGivesALifeToWhoeverHasNone() {
        // The first run ends bob at zero lives with his tag shown. The second start reads that
        // saved state: his tag still reads Stranger, and he has one life again.
        run("bob: /resura nametag show", "hurt bob alice", "kill bob alice", "kill bob", "kill bob alice");
        // The stand-in keeps no ban list between starts, as if bob were pardoned.
        final String out = run("tags", "leave alice", "join alice", "tags", "bob: /resura lives");
        // One tag line is printed before alice leaves and one after she rejoins, and both still
        // read Stranger.
        assertEquals(List.of("Stranger", "Stranger"), lines(out, "> tag bob: "));
        has(out, "[bob] bob: 1 life");
    }

    @Test
    void clientHidesLeaksAndForgetsOnLeaving() {
        final String out = run("bob: /resura nametag show", "kill bob", "tags", "leave bob", "join bob",
                "leave alice", "tags");
        // The tag reads Stranger while alice is online and hidden after she leaves. No join, leave
        // or death text may expose its translation key anywhere in the output.
        assertEquals(List.of("Stranger", "hidden"), lines(out, "> tag bob: "));
        assertFalse(out.contains("multiplayer.player") || out.contains("death."), out);
    }

    @Test
    void tabList() {
        final String out = run("tick", "tab", "tp bob 0 0 3 180 0", "bob: /resura introduce", "tick", "tab",
                "op alice", "tick 18", "tab");
        // alice's row carries her count throughout. bob shows as Stranger until he introduces
        // himself, then by name, and with his count only after alice becomes an operator and 18
        // more ticks pass.
        assertEquals(List.of("alice ❤ 3", "Stranger", "alice ❤ 3", "bob", "alice ❤ 3", "bob ❤ 3"), lines(out, "> tab: "));
    }

    @Test
    void savedData() {
        run("op alice", "alice: /resura title player bob gold Smith", "alice: /resura nickname bob Rob",
                "kill bob", "tp bob 0 0 3 180 0", "bob: /resura introduce");
        // A second start in the same folder still shows the title, the nickname, the introduction
        // and the lost life, so all four outlast the restart.
        has(run("bob: hi", "bob: /resura lives"), "[alice] (0m away) Smith Rob: hi", "[bob] bob: 2 lives");
    }

    @Test
    void lifeAndRangeEdges() {
        // With zero lives, onDeath gives NONE even with the flag set.
        assertEquals(LifeRules.Outcome.NONE, LifeRules.onDeath(0, true));
        // A value of 900 is heard and 901 is not, so the limit includes its end.
        assertTrue(ChatChannel.PROXIMITY.canHear(900, true) && !ChatChannel.PROXIMITY.canHear(901, true));
    }

    @Test
    void leakGuard() {
        // The command word is dropped along with the spaces around the rest: "msg   bob hi " gives
        // "bob hi".
        assertEquals("bob hi", LeakGuard.arguments("msg   bob hi "));
        // The join, rename and advancement keys count as leaking a name; plain chat text and null
        // do not.
        assertTrue(LeakGuard.leaksName("multiplayer.player.joined.renamed") && LeakGuard.leaksName("chat.type.advancement.task"));
        assertFalse(LeakGuard.leaksName("chat.type.text") || LeakGuard.leaksName(null));
    }

    @Test
    void identityState() {
        final IdentityState state = new IdentityState();
        final UUID subject = UUID.randomUUID(), viewer = UUID.randomUUID();
        state.setNickname(subject, "Al");
        state.introduce(subject, viewer);
        // Setting the same nickname after the introduction keeps the introduction, so the viewer
        // still gets "Al".
        state.setNickname(subject, "Al");
        assertEquals("Al", state.nameFor(viewer, subject, "alice", false));
        state.toggleBypass(viewer);
        // After one toggle, both checks still give false when their last argument is false.
        assertFalse(state.bypassing(viewer, false) || state.tagVisibleTo(viewer, subject, false));
        // A negative count is stored as 0.
        state.setLives(subject, -1);
        assertEquals(0, state.lives(subject));
    }
}
