/*
 * Runs a server-side layer in which players see one another under per-viewer names, titles and
 * nametags, chat only within range, and hold a limited number of lives. The constructor subscribes
 * the handlers. Login, the tick, commands and deaths change the shared `IdentityData` state and
 * mark it dirty, then `sync` pushes a per-viewer `IdentityPayload` to clients. `NEAR` remembers
 * the proximity flag last sent for each viewer/subject pair, so the tick only resends when a pair
 * crosses the range. On death, `LAST_HIT` (filled by `damaged`) decides whether it counts as PvP.
 * `LifeRules` picks the outcome, and losing the last life bans and disconnects the player.
 */
package net.velbevia.resura;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.server.players.UserWhiteListEntry;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Wires vanilla and NeoForge hooks to RESURA's identity and life rules. */
@Mod(Resura.MOD_ID)
public final class Resura {
    public static final String MOD_ID = "resura";
    /**
     * Compared with the game time since the victim's last recorded hit. At the standard 20 ticks
     * per second this is 75 seconds.
     */
    private static final long PVP_WINDOW_TICKS = 1500L;
    /**
     * Deferred item registry; it is only attached to the mod bus in the constructor.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    /**
     * Registered under the mod namespace, stacks to 16 and is added to the ingredients creative
     * tab by `creativeTabs`.
     */
    public static final DeferredHolder<Item, LifeHeartItem> LIFE_HEART =
            ITEMS.register("life_heart", () -> new LifeHeartItem(new Item.Properties()
                    .stacksTo(16).rarity(Rarity.RARE)));
    /**
     * Operator status last seen for each player: seeded at login and compared every 20 ticks, so a
     * change of op level triggers a full resync for that viewer. Weak keys let entries for
     * discarded player objects be collected without an explicit removal at logout.
     */
    private final Map<ServerPlayer, Boolean> privileges = new WeakHashMap<>();
    /**
     * One recorded hit: whether another player dealt it, and the level game time when it landed.
     */
    private record Hit(boolean byPlayer, long tick) {}
    /**
     * Last hit per victim UUID, overwritten on every hit that has an attacking entity. It is
     * cleared on death and on logout.
     */
    private static final Map<UUID, Hit> LAST_HIT = new HashMap<>();

    /**
     * Radius in blocks used by `near` to decide whether a viewer is close to a subject.
     */
    static final double SPEAKING_RANGE = 30.0;

    /**
     * Proximity flag last sent for each (viewer, subject) pair. `tick` compares it with the
     * current value so packets go out only when the flag changes.
     */
    private static final Map<Pair, Boolean> NEAR = new HashMap<>();

    /**
     * Payload registration and creative-tab filling are mod-bus events; everything else listens on
     * the game bus. `died` is registered at `LOWEST` priority, so it runs after listeners of
     * higher priority for the same death.
     */
    public Resura(final IEventBus modEvents) {
        ITEMS.register(modEvents);
        modEvents.addListener(this::payloads);
        modEvents.addListener(this::creativeTabs);
        NeoForge.EVENT_BUS.addListener(this::damaged);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::died);
        NeoForge.EVENT_BUS.addListener(this::commands);
        NeoForge.EVENT_BUS.addListener(this::login);
        NeoForge.EVENT_BUS.addListener(this::chat);
        NeoForge.EVENT_BUS.addListener(this::tick);
        NeoForge.EVENT_BUS.addListener(this::command);
        NeoForge.EVENT_BUS.addListener(this::logout);
    }

    /**
     * Inspects every command before it executes. Emotes are rerouted to the emote channel, and
     * listed roots are refused for non-operators.
     */
    private void command(final CommandEvent event) {
        final ParseResults<CommandSourceStack> parse = event.getParseResults();
        final ServerPlayer player = parse.getContext().getSource().getPlayer();
        // Sources that are not players (console, command blocks) have no player and pass through
        // untouched.
        if (player == null) return;
        final String line = parse.getReader().getString();
        // `LeakGuard` works on the raw typed line: `root` gives the command name that is matched,
        // `arguments` the text after it.
        final String root = LeakGuard.root(line);
        if (LeakGuard.isEmote(root)) {
            // Cancelling stops the normal `/me` broadcast, so the action only reaches players the
            // emote channel lets hear it.
            event.setCanceled(true);
            final String action = LeakGuard.arguments(line);
            // An emote with no text gets a usage hint instead of an empty line.
            if (action.isEmpty()) player.sendSystemMessage(Component.literal("Usage: /me <action>"));
            else sendChat(player, Component.literal(action), ChatChannel.EMOTE);
        } else if (LeakGuard.blockedForPlayers(root) && !operator(player)) {
            // Operators skip this branch and their commands run normally.
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("That command is disabled so that identities stay hidden."));
        }
    }

    /**
     * Client and server must both register version "1" for this payload. On the client each
     * received payload is handed to `IdentityView.update`.
     */
    private void payloads(final RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(IdentityPayload.TYPE, IdentityPayload.CODEC,
                (payload, context) -> IdentityView.update(payload));
    }

    /**
     * Level 2 is the same check the operator-only command nodes below use through `requires`.
     */
    private static boolean operator(final ServerPlayer player) {
        return player.createCommandSourceStack().hasPermission(2);
    }

    /**
     * The name shown depends on the viewer, the subject, the subject's real profile name and
     * whether the viewer is an operator. All of that is decided by `IdentityState.nameFor`.
     */
    private static String name(final ServerPlayer viewer, final ServerPlayer subject) {
        return IdentityData.get(subject.server).state.nameFor(viewer.getUUID(), subject.getUUID(),
                subject.getGameProfile().getName(), operator(viewer));
    }
    /**
     * A player is always near themselves. A viewer in bypass mode sees everyone as near. Otherwise
     * the squared distance, whether both are in the same level, and `SPEAKING_RANGE` decide.
     */
    private static boolean near(final ServerPlayer viewer, final ServerPlayer subject) {
        if (viewer == subject) return true;
        final IdentityState state = IdentityData.get(subject.server).state;
        return state.bypassing(viewer.getUUID(), operator(viewer))
                || IdentityState.inRange(viewer.distanceToSqr(subject),
                viewer.level() == subject.level(), SPEAKING_RANGE);
    }

    /**
     * Records the proximity flag in `NEAR` before sending, so the tick's comparison uses exactly
     * what the client was told. The lives field is the real count only when viewers look at
     * themselves or are operators. Otherwise it is -1: a non-op viewing another player receives
     * -1.
     */
    private static void sync(final ServerPlayer viewer, final ServerPlayer subject) {
        final IdentityState state = IdentityData.get(subject.server).state;
        final boolean near = near(viewer, subject);
        NEAR.put(new Pair(viewer.getUUID(), subject.getUUID()), near);
        PacketDistributor.sendToPlayer(viewer, new IdentityPayload(subject.getUUID(), name(viewer, subject),
                state.tagVisibleTo(viewer.getUUID(), subject.getUUID(), operator(viewer)),
                state.titleFor(viewer.getUUID(), subject.getUUID(), operator(viewer)),
                state.titleColor(subject.getUUID()), near,
                viewer == subject || operator(viewer) ? state.lives(subject.getUUID()) : -1));
    }

    /**
     * Resends one subject to every online player, the subject included. This is called after any
     * change to that subject's identity or lives.
     */
    private static void syncSubject(final ServerPlayer subject) {
        for (final ServerPlayer viewer : subject.server.getPlayerList().getPlayers()) sync(viewer, subject);
    }

    /**
     * Records the joiner's operator status, raises a stored count of 0 or less to 1, then syncs in
     * both directions. A player logging in with 0 stored lives is set to 1 and the state marked
     * dirty.
     */
    private void login(final PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joined)) return;
        privileges.put(joined, operator(joined));
        final IdentityData data = IdentityData.get(joined.server);
        // Every player who is able to join has at least one life.
        if (data.state.lives(joined.getUUID()) <= 0) {
            data.state.setLives(joined.getUUID(), 1);
            data.setDirty();
        }
        // The joiner is also in the online list. `sync(joined, joined)` sends their own entry
        // once, and the `other != joined` check avoids sending it twice.
        for (final ServerPlayer other : joined.server.getPlayerList().getPlayers()) {
            sync(joined, other);
            if (other != joined) sync(other, joined);
        }
    }

    /**
     * Drops every `NEAR` entry in which the leaving player is viewer or subject, plus their hit
     * record. Stale pairs could otherwise suppress a resend after a later rejoin.
     */
    private void logout(final PlayerEvent.PlayerLoggedOutEvent event) {
        final UUID id = event.getEntity().getUUID();
        NEAR.keySet().removeIf(p -> p.viewer().equals(id) || p.subject().equals(id));
        LAST_HIT.remove(id);
    }

    /**
     * Proximity is rechecked every 5 ticks for each ordered pair of distinct players, and operator
     * status every 20 ticks. At tick 40 both checks run; at tick 45 only the proximity check does.
     */
    private void tick(final ServerTickEvent.Post event) {
        final MinecraftServer server = event.getServer();
        if (server.getTickCount() % 5 == 0) {
            for (final ServerPlayer viewer : server.getPlayerList().getPlayers())
                for (final ServerPlayer subject : server.getPlayerList().getPlayers()) {
                    if (viewer == subject) continue;
                    // `Objects.equals` treats a missing cache entry (null) as different from
                    // either boolean, so a pair never synced before is sent now.
                    if (!Objects.equals(NEAR.get(new Pair(viewer.getUUID(), subject.getUUID())), near(viewer, subject)))
                        sync(viewer, subject);
                }
        }
        if (server.getTickCount() % 20 != 0) return;
        for (final ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            final boolean current = operator(viewer);
            // `put` returns the previous status, or null for a player not yet recorded. Either a
            // change or a first sighting resends every subject to this viewer.
            if (!Objects.equals(privileges.put(viewer, current), current))
                for (final ServerPlayer subject : server.getPlayerList().getPlayers()) sync(viewer, subject);
        }
    }

    /**
     * The vanilla chat broadcast is cancelled and the message is re-sent as proximity chat.
     */
    private void chat(final ServerChatEvent event) {
        event.setCanceled(true);
        sendChat(event.getPlayer(), event.getMessage(), ChatChannel.PROXIMITY);
    }

    /**
     * Walks every online player, the sender included, and lets the channel decide from squared
     * distance and same-level whether they hear. Each line is built per viewer because name and
     * title depend on who reads them. Returns how many players received it, which becomes the
     * command result.
     */
    private static int sendChat(final ServerPlayer sender, final Component message, final ChatChannel channel) {
        final IdentityState state = IdentityData.get(sender.server).state;
        int delivered = 0;
        for (final ServerPlayer viewer : sender.server.getPlayerList().getPlayers()) {
            final double distanceSquared = sender.distanceToSqr(viewer);
            if (!channel.canHear(distanceSquared, sender.level() == viewer.level())) continue;
            final String title = state.titleFor(viewer.getUUID(), sender.getUUID(), operator(viewer));
            final MutableComponent identity = IdentityDisplay.format(name(viewer, sender), title, state.titleColor(sender.getUUID()));
            // The distance is shown in whole blocks, rounded down: a squared distance of 110.25
            // gives 10.5, shown as "10m away".
            final int distance = (int) Math.floor(Math.sqrt(distanceSquared));
            MutableComponent line = Component.empty();
            if (channel == ChatChannel.SHOUT) {
                // Shouts are one plain red line without the identity's own formatting.
                line = Component.literal(ChatChannel.shoutLine(distance, identity.getString(), message.getString()))
                        .withStyle(ChatFormatting.RED);
            } else {
                // World messages get an aqua "[World] " prefix and all others a gray distance
                // prefix. Emotes read "* name action", the rest "name: message". Each line appends
                // its own copy of the message component.
                line.append(Component.literal(channel == ChatChannel.WORLD ? "[World] " : "(" + distance + "m away) ")
                        .withStyle(channel == ChatChannel.WORLD ? ChatFormatting.AQUA : ChatFormatting.GRAY));
                if (channel == ChatChannel.EMOTE) line.append(Component.literal("* ").withStyle(ChatFormatting.ITALIC)).append(identity).append(Component.literal(" ")).append(message.copy());
                else line.append(identity).append(Component.literal(": ")).append(message.copy());
            }
            viewer.sendSystemMessage(line);
            delivered++;
        }
        // The console line always uses the sender's real profile name, whatever the listeners were
        // shown.
        sender.server.sendSystemMessage(Component.literal("[RESURA " + channel.name() + "] <"
                + sender.getGameProfile().getName() + "> " + message.getString()));
        return delivered;
    }

    /**
     * Stores the nametag flag, marks state dirty and resyncs the player to everyone. It returns 1
     * as the command result.
     */
    private static int setShown(final ServerPlayer player, final boolean shown) {
        final IdentityData data = IdentityData.get(player.server);
        data.state.setShown(player.getUUID(), shown);
        data.setDirty();
        syncSubject(player);
        player.sendSystemMessage(Component.literal(shown ? "Your nametag is now shown." : "Your nametag is now hidden."));
        return 1;
    }
    /**
     * Records that the subject introduced themselves to one viewer. Only that viewer is resynced
     * for this subject, and the message uses the name the viewer sees after the introduction.
     */
    private static void reveal(final ServerPlayer subject, final ServerPlayer viewer) {
        final IdentityData data = IdentityData.get(subject.server);
        data.state.introduce(subject.getUUID(), viewer.getUUID());
        data.setDirty();
        sync(viewer, subject);
        viewer.sendSystemMessage(Component.literal(name(viewer, subject) + " introduced themselves to you."));
    }
    /**
     * The shout form reveals the player to every other player in the same level within 20 blocks
     * and returns how many there were, possibly 0. The plain form aims a 10-block ray from the
     * eyes and reveals the player to the closest player it hits first.
     */
    private static int introduce(final ServerPlayer player, final boolean shout) {
        if (shout) {
            int count = 0;
            for (final ServerPlayer viewer : player.server.getPlayerList().getPlayers())
                if (viewer != player && IdentityState.inRange(player.distanceToSqr(viewer),
                        player.level() == viewer.level(), 20.0)) { reveal(player, viewer); count++; }
            player.sendSystemMessage(Component.literal("You introduced yourself to " + count + " nearby player(s)."));
            return count;
        }
        final Vec3 eye = player.getEyePosition();
        final Vec3 end = eye.add(player.getLookAngle().scale(10.0));
        // The block ray uses collision shapes and ignores fluids. Its hit location sets the
        // starting limit, so a player behind a solid block can never be picked.
        final BlockHitResult wall = player.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        double nearest = eye.distanceToSqr(wall.getLocation());
        ServerPlayer target = null;
        for (final ServerPlayer candidate : player.serverLevel()
                .getPlayers(p -> p != player && !p.isSpectator())) {
            // The candidates come from the player's own level, so the same-level flag is simply
            // true here.
            if (!IdentityState.inRange(player.distanceToSqr(candidate), true, 10.0)) continue;
            // Each box is widened by 0.15 blocks so near-misses still count. A hit must be closer
            // than both the wall and any earlier candidate, and must also pass the line-of-sight
            // check.
            final Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.15).clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < nearest
                    && player.hasLineOfSight(candidate)) { nearest = eye.distanceToSqr(hit.get()); target = candidate; }
        }
        if (target == null) {
            player.sendSystemMessage(Component.literal("Look at a player within 10 blocks, with no solid blocks between you."));
            return 0;
        }
        reveal(player, target);
        player.sendSystemMessage(Component.literal("You introduced yourself."));
        return 1;
    }

    /**
     * Builds the `/resura` tree and also registers `/all` and `/shout` at top level. Each
     * registration calls `chatCommand` again, so every place gets its own builder.
     */
    private void commands(final RegisterCommandsEvent event) {
        final LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("resura");
        root.then(chatCommand("all", ChatChannel.WORLD));
        root.then(chatCommand("shout", ChatChannel.SHOUT));
        event.getDispatcher().register(chatCommand("all", ChatChannel.WORLD));
        event.getDispatcher().register(chatCommand("shout", ChatChannel.SHOUT));
        final LiteralArgumentBuilder<CommandSourceStack> titleRoot =
                Commands.literal("title").requires(s -> s.hasPermission(2));
        final RequiredArgumentBuilder<CommandSourceStack, EntitySelector> targetArgument =
                Commands.argument("target", EntityArgument.player());
        // Only color entries of `ChatFormatting` become subcommands; formats such as bold are
        // skipped. The same colors go under `/resura title <color>` for oneself and under `/resura
        // title player <target> <color>` for someone else.
        for (var colorValue : ChatFormatting.values()) {
            if (!colorValue.isColor()) continue;
            final String color = colorValue.getName();
            titleRoot.then(Commands.literal(color).then(Commands.argument("title", StringArgumentType.greedyString())
                    .executes(c -> title(c.getSource(), c.getSource().getPlayerOrException(), color,
                            StringArgumentType.getString(c, "title")))));
            targetArgument.then(Commands.literal(color).then(Commands.argument("title", StringArgumentType.greedyString())
                    .executes(c -> title(c.getSource(), EntityArgument.getPlayer(c, "target"), color,
                            StringArgumentType.getString(c, "title")))));
        }
        titleRoot.then(Commands.literal("player").then(targetArgument));
        // Passing null for both color and title skips validation in `title` and hands nulls to
        // `setTitle`.
        titleRoot.then(Commands.literal("reset").executes(c -> title(c.getSource(), c.getSource().getPlayerOrException(), null, null))
                .then(Commands.argument("target", EntityArgument.player()).executes(c -> title(c.getSource(), EntityArgument.getPlayer(c, "target"), null, null))));
        root.then(titleRoot);
        // A bare `reset` and `reset all` both clear title and nickname.
        root.then(Commands.literal("reset")
                .executes(c -> clearOwn(c.getSource().getPlayerOrException(), true, true))
                .then(Commands.literal("title").executes(c -> clearOwn(c.getSource().getPlayerOrException(), true, false)))
                .then(Commands.literal("nickname").executes(c -> clearOwn(c.getSource().getPlayerOrException(), false, true)))
                .then(Commands.literal("all").executes(c -> clearOwn(c.getSource().getPlayerOrException(), true, true))));
        root.then(Commands.literal("nametag")
                .then(Commands.literal("show").executes(c -> setShown(c.getSource().getPlayerOrException(), true)))
                .then(Commands.literal("hide").executes(c -> setShown(c.getSource().getPlayerOrException(), false))));
        root.then(Commands.literal("introduce")
                .executes(c -> introduce(c.getSource().getPlayerOrException(), false))
                .then(Commands.literal("shout").executes(c -> introduce(c.getSource().getPlayerOrException(), true))));
        // Toggling bypass can change names and proximity for every subject, so the operator is
        // resynced with all online players.
        root.then(Commands.literal("modintroduce").requires(s -> s.hasPermission(2))
                .then(Commands.literal("toggle").executes(c -> {
                    final ServerPlayer player = c.getSource().getPlayerOrException();
                    final IdentityData data = IdentityData.get(player.server);
                    final boolean enabled = data.state.toggleBypass(player.getUUID());
                    data.setDirty();
                    for (final ServerPlayer subject : player.server.getPlayerList().getPlayers()) sync(player, subject);
                    player.sendSystemMessage(Component.literal("Identity bypass " + (enabled ? "enabled." : "disabled.")));
                    return 1;
                })));
        // Without a name argument, null is passed to `nickname`, which skips validation and stores
        // null.
        root.then(Commands.literal("nickname").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> nickname(c.getSource(), EntityArgument.getPlayer(c, "player"), null))
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(c -> nickname(c.getSource(), EntityArgument.getPlayer(c, "player"),
                                                StringArgumentType.getString(c, "name"))))));

        // /resura grant life <name or nickname>  (operators only)
        root.then(Commands.literal("grant").requires(s -> s.hasPermission(2))
                .then(Commands.literal("life")
                        .then(Commands.argument("target", StringArgumentType.greedyString())
                                .suggests(Resura::suggestTargets)
                                .executes(c -> grantLife(c.getSource(),
                                        StringArgumentType.getString(c, "target"))))));

        // /resura lives            — your own
        // /resura lives <target>   — another player's (operators only for others)
        root.then(Commands.literal("lives")
                .executes(c -> showLives(c.getSource(),
                        c.getSource().getPlayerOrException().getGameProfile()))
                .then(Commands.argument("target", StringArgumentType.greedyString())
                        .requires(s -> s.hasPermission(2))
                        .suggests(Resura::suggestTargets)
                        .executes(c -> {
                            // The target text goes through `resolve`, so it may be a real name, a
                            // nickname, or a cached name of an offline player.
                            final GameProfile profile = resolve(c.getSource().getServer(),
                                    StringArgumentType.getString(c, "target"));
                            if (profile == null) {
                                c.getSource().sendFailure(Component.literal("No such player or nickname."));
                                return 0;
                            }
                            return showLives(c.getSource(), profile);
                        })));
        event.getDispatcher().register(root);
    }

    /**
     * Fails for non-player sources through `getPlayerOrException`. On success it returns the
     * number of recipients from `sendChat`.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> chatCommand(final String name, final ChatChannel channel) {
        return Commands.literal(name).then(Commands.argument("message", StringArgumentType.greedyString())
                .executes(c -> sendChat(c.getSource().getPlayerOrException(), Component.literal(StringArgumentType.getString(c, "message")), channel)));
    }


    /** Suggest every online player's real name and nickname. */
    private static CompletableFuture<Suggestions> suggestTargets(
            final CommandContext<CommandSourceStack> context,
            final SuggestionsBuilder builder) {
        // Only online players are offered, by real name and by nickname when one is set. `resolve`
        // can still match offline players typed by hand.
        final MinecraftServer server = context.getSource().getServer();
        final IdentityState state = IdentityData.get(server).state;
        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            builder.suggest(player.getGameProfile().getName());
            final String nickname = state.nickname(player.getUUID());
            if (nickname != null) builder.suggest(nickname);
        }
        return builder.buildFuture();
    }

    private void creativeTabs(final BuildCreativeModeTabContentsEvent event) {
        // The life heart is offered only in the ingredients tab.
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) event.accept(LIFE_HEART.get());
    }

    /**
     * Runs after damage is applied. Damage without an attacking entity, such as a fall, leaves the
     * previous record untouched, so a later environmental death can still count as PvP.
     */
    private void damaged(final LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        final Entity attacker = event.getSource().getEntity();
        if (attacker == null) return;
        // Self-inflicted hits and mob hits are stored with `byPlayer` false and overwrite an
        // earlier player hit.
        LAST_HIT.put(victim.getUUID(), new Hit(attacker instanceof ServerPlayer && attacker != victim,
                victim.serverLevel().getGameTime()));
    }

    /**
     * Decides whether a death counts as caused by another player.
     */
    private static boolean killedByPlayer(final ServerPlayer victim, final DamageSource source) {
        final Entity attacker = source.getEntity();
        if (attacker instanceof ServerPlayer && attacker != victim) return true;
        // A non-player attacker makes the death non-PvP, whatever hit came earlier.
        if (attacker != null) return false;
        final Hit hit = LAST_HIT.get(victim.getUUID());
        // A player hit at game time 1000 who dies from a fall at 2400 is within the window (1400 ≤
        // 1500). At 2600 the gap is 1600 and the death does not count.
        return hit != null && hit.byPlayer() && victim.serverLevel().getGameTime() - hit.tick() <= PVP_WINDOW_TICKS;
    }

    /**
     * `LifeRules` turns the current lives and the PvP flag into an outcome. If a life would be
     * lost, other listeners may cancel `PlayerLifeLossEvent`, and `afterSave` adjusts the outcome
     * from that.
     */
    private void died(final LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        final IdentityData data = IdentityData.get(victim.server);
        final int lives = data.state.lives(victim.getUUID());
        LifeRules.Outcome outcome = LifeRules.onDeath(lives, killedByPlayer(victim, event.getSource()));
        if (outcome != LifeRules.Outcome.NONE) {
            final PlayerLifeLossEvent loss = NeoForge.EVENT_BUS.post(new PlayerLifeLossEvent(
                    victim, lives, outcome == LifeRules.Outcome.PERISHED));
            outcome = LifeRules.afterSave(outcome, loss.isCanceled());
        }
        // The hit record is cleared whatever the outcome, so the next life starts without PvP
        // attribution.
        LAST_HIT.remove(victim.getUUID());
        if (outcome == LifeRules.Outcome.LOST_LIFE) {
            // Saves one fewer life, resyncs it to all viewers, and tells the victim the new count,
            // colored by `LifeRules.color`.
            data.state.setLives(victim.getUUID(), lives - 1); data.setDirty(); syncSubject(victim);
            victim.sendSystemMessage(Component.literal("You lost a life. " + (lives - 1) + " remaining.")
                    .withStyle(LifeRules.color(lives - 1)));
        } else if (outcome == LifeRules.Outcome.PERISHED) perish(victim);
    }

    /**
     * The announcement uses the nickname, or "A STRANGER" when it is absent or blank, so the real
     * name is not broadcast. `Locale.ROOT` keeps the upper-casing independent of the server
     * locale.
     */
    private static void perish(final ServerPlayer victim) {
        final MinecraftServer server = victim.server;
        final IdentityData data = IdentityData.get(server);
        final String nickname = data.state.nickname(victim.getUUID());
        final String shown = nickname == null || nickname.isBlank() ? "A STRANGER" : nickname;
        NeoForge.EVENT_BUS.post(new PlayerPerishedEvent(victim));
        server.getPlayerList().broadcastSystemMessage(Component.literal("[THE VOICES OF THE WORLD]: ")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                .append(Component.literal((shown + " HAS PERISHED FROM THE WORLD.").toUpperCase(Locale.ROOT))
                        .withStyle(ChatFormatting.RED)), false);
        data.state.setLives(victim.getUUID(), 0); data.setDirty();
        final GameProfile profile = victim.getGameProfile();
        final PlayerList players = server.getPlayerList();
        // The ban carries a null expiry, so it does not run out. The player is also removed from
        // the whitelist; `grantLife` undoes both.
        players.getBans().add(new UserBanListEntry(profile, null, "RESURA", null, "Lost their final life."));
        players.getWhiteList().remove(profile);
        // The disconnect runs as a later server task rather than inside the death handler. The
        // player is looked up again by id in case they already left.
        server.execute(() -> {
            final ServerPlayer online = players.getPlayer(profile.getId());
            if (online != null) online.connection.disconnect(Component.literal("You have perished from the world."));
        });
    }

    /**
     * Returns -1 without changing anything when lives are at or above `LifeRules.ITEM_CAP`.
     * Otherwise it saves and syncs one more life and returns the new count: 2 lives become 3.
     */
    public static int addLifeFromItem(final ServerPlayer player) {
        final IdentityData data = IdentityData.get(player.server);
        final int lives = data.state.lives(player.getUUID());
        if (lives >= LifeRules.ITEM_CAP) return -1;
        data.state.setLives(player.getUUID(), lives + 1); data.setDirty(); syncSubject(player);
        return lives + 1;
    }

    /**
     * Resolve a typed name to a profile.
     *
     * <p>Online real names are matched first, then nicknames, then the
     * server's profile cache by real name.
     */
    private static GameProfile resolve(final MinecraftServer server, final String text) {
        // Matching ignores surrounding spaces. Real names are compared without regard to case,
        // while nickname matching is left to `findByNickname`.
        final String input = text.trim();
        // Online real names win over nicknames.
        for (final ServerPlayer player : server.getPlayerList().getPlayers())
            if (player.getGameProfile().getName().equalsIgnoreCase(input)) return player.getGameProfile();

        // The profile cache may be absent; every use below checks for null first.
        final GameProfileCache cache = server.getProfileCache();
        final UUID byNickname = IdentityData.get(server).state.findByNickname(input);
        if (byNickname != null) {
            final ServerPlayer online = server.getPlayerList().getPlayer(byNickname);
            if (online != null) return online.getGameProfile();
            if (cache != null) {
                final Optional<GameProfile> cached = cache.get(byNickname);
                if (cached.isPresent()) return cached.get();
            }
            // Offline and not cached: the typed text stands in for the name.
            return new GameProfile(byNickname, input);
        }
        // With no nickname match, only the cache can supply an offline player, by real name. Null
        // means nothing was found.
        return cache == null ? null : cache.get(input).orElse(null);
    }

    /**
     * Add exactly one life and, if needed, restore player access.
     *
     * <p>A life is always added, but ban/whitelist state is changed only when
     * the player had no lives before this command.</p>
     */
    private static int grantLife(final CommandSourceStack source, final String target) {
        final MinecraftServer server = source.getServer();
        final GameProfile profile = resolve(server, target);
        if (profile == null) {
            source.sendFailure(Component.literal("No such player or nickname: " + target));
            return 0;
        }

        final IdentityData data = IdentityData.get(server);
        // 0 lives becomes 1 and the player is unbanned and whitelisted. 2 lives becomes 3 and the
        // ban and whitelist lists are left alone.
        final int before = data.state.lives(profile.getId());
        data.state.setLives(profile.getId(), before + 1);
        data.setDirty();
        // Restore access without disturbing unrelated bans for a player who is already alive.
        if (before <= 0) {
            server.getPlayerList().getBans().remove(profile);
            server.getPlayerList().getWhiteList().add(new UserWhiteListEntry(profile));
        }
        // An offline target only has the stored count changed; the ban and whitelist changes let
        // them join later.
        final ServerPlayer online = server.getPlayerList().getPlayer(profile.getId());
        if (online != null) {
            syncSubject(online);
            online.sendSystemMessage(Component.literal("You were granted a life.")
                    .withStyle(ChatFormatting.GREEN));
        }
        // The reply uses the profile's real name and is also broadcast to other operators, since
        // the flag is true.
        source.sendSuccess(() -> Component.literal("Granted a life to " + profile.getName()
                + " (now " + (before + 1) + ")" + (before <= 0 ? "; unbanned and whitelisted." : ".")), true);
        return 1;
    }

    /**
     * Returns the life count as the command result, so a player with 0 lives yields 0. Exactly 1
     * is written as "life", any other count as "lives".
     */
    private static int showLives(final CommandSourceStack source, final GameProfile profile) {
        final int lives = IdentityData.get(source.getServer()).state.lives(profile.getId());
        source.sendSuccess(() -> Component.literal(profile.getName()
                + ": " + lives + (lives == 1 ? " life" : " lives"))
                .withStyle(LifeRules.color(lives)), false);
        return lives;
    }

    /**
     * The commands always pass at least one true flag, so the message always names what was
     * removed.
     */
    private static int clearOwn(final ServerPlayer player, final boolean title, final boolean nickname) {
        final IdentityData data = IdentityData.get(player.server);
        data.state.clearIdentity(player.getUUID(), title, nickname);
        data.setDirty();
        syncSubject(player);
        player.sendSystemMessage(Component.literal(title && nickname ? "Your title and nickname were removed."
                : title ? "Your title was removed." : "Your nickname was removed."));
        return 1;
    }

    /**
     * The title is trimmed, then must be 1 to 48 UTF-16 units long with no control characters or
     * formatting-code prefix. "  Knight  " is stored as "Knight". A null title skips the check and
     * clears the title.
     */
    private static int title(final CommandSourceStack source, final ServerPlayer target, final String color, String title) {
        if (title != null) {
            title = title.trim();
            if (title.isEmpty() || title.length() > 48 || title.codePoints().anyMatch(ch -> Character.isISOControl(ch) || ch == ChatFormatting.PREFIX_CODE)) {
                source.sendFailure(Component.literal("Use a title of 1–48 characters, without control or formatting codes."));
                return 0;
            }
        }
        final IdentityData data = IdentityData.get(target.server);
        data.state.setTitle(target.getUUID(), title, color);
        data.setDirty();
        syncSubject(target);
        source.sendSuccess(() -> Component.literal("Title updated."), true);
        return 1;
    }

    /**
     * Uses the same trimming and checks as `title`. A null nickname skips them and is stored as
     * null.
     */
    private static int nickname(final CommandSourceStack source, final ServerPlayer target, String nickname) {
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 48 || nickname.codePoints().anyMatch(ch -> Character.isISOControl(ch) || ch == ChatFormatting.PREFIX_CODE)) {
                source.sendFailure(Component.literal("Use a name of 1–48 characters, without control or formatting codes."));
                return 0;
            }
        }
        final IdentityData data = IdentityData.get(target.server);
        data.state.setNickname(target.getUUID(), nickname);
        data.setDirty();
        syncSubject(target);
        source.sendSuccess(() -> Component.literal("Nickname updated."), true);
        return 1;
    }

    /**
     * Records get value-based `equals` and `hashCode`, so a freshly built pair finds the same
     * `NEAR` entry.
     */
    private record Pair(UUID viewer, UUID subject) {}
}
