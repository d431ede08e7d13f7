// Stand-in for Minecraft, not the game: the console that loads the mods as NeoForge does and plays the game's part.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Main {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /**
     * The game's main reads command-line options and starts a dedicated server; this one takes mod
     * class names, then runs each line of standard input as a scripted event until stop or the end
     * of input, and saves the world data afterwards.
     */
    public static void main(String[] mods) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        List<IEventBus> modBuses = new ArrayList<>();
        for (String name : mods) {
            Class<?> type = Class.forName(name);
            if (type.isAnnotationPresent(Mod.class)) {
                modBuses.add(BusBuilder.builder().build());
                type.getConstructor(IEventBus.class).newInstance(modBuses.get(modBuses.size() - 1));
            }
            // An integrated server with one client: client subscribers are registered too.
            if (type.isAnnotationPresent(EventBusSubscriber.class)) NeoForge.EVENT_BUS.register(type);
        }
        modBuses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        for (String tab : CreativeModeTabs.TABS) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBuses.forEach(bus -> bus.post(event));
            System.out.println("[server] creative tab " + tab + ": " + DeferredRegister.ENTRIES.entrySet().stream()
                    .filter(entry -> event.getEntries().contains(entry.getValue())).map(Map.Entry::getKey).toList());
        }
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, line.stripLeading(), line.trim().split(" +"));
            } catch (RuntimeException e) {
                System.out.println("> error: " + e.getMessage());
            }
        }
        server.saveAllChunks();
    }

    private static void run(MinecraftServer server, String line, String[] words) {
        PlayerList players = server.getPlayerList();
        Minecraft client = Minecraft.getInstance();
        String text = line.substring(line.indexOf(':') + 1).stripLeading();
        if (words[0].endsWith(":")) {
            ServerPlayer player = player(server, words[0].replace(":", ""));
            // Chat that no handler cancels goes out as a system message reading <name> text, not
            // as player chat as in the game.
            if (text.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), text);
            else if (!NeoForge.EVENT_BUS.post(new ServerChatEvent(player, Component.literal(text))).isCanceled())
                players.broadcastSystemMessage(Component.literal("<" + words[0].replace(":", "> ") + text), false);
            return;
        }
        switch (words[0]) {
            case "join" -> {
                GameProfile profile = profile(words[1]);
                Component refused = players.canPlayerLogin(profile);
                if (refused != null) {
                    System.out.println("[" + words[1] + "] disconnected: " + refused.getString());
                    return;
                }
                ServerPlayer player = new ServerPlayer(server, profile);
                if (client.player == null) client.connect(player);
                players.placeNewPlayer(player);
            }
            case "leave" -> player(server, words[1]).connection.onDisconnect();
            case "op" -> players.op(profile(words[1]));
            case "deop" -> players.deop(profile(words[1]));
            case "tp" -> {
                ServerPlayer player = player(server, words[1]);
                player.teleportTo(server.getLevel(words.length % 2 == 0 ? words[words.length - 1] : "overworld"),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                if (words.length >= 7) player.setRot(Float.parseFloat(words[5]), Float.parseFloat(words[6]));
            }
            case "suggest" -> {
                var dispatcher = server.getCommands().getDispatcher();
                System.out.println("> suggestions: " + String.join(" ", dispatcher.getCompletionSuggestions(dispatcher.parse(
                        text.substring(1), player(server, words[1].replace(":", "")).createCommandSourceStack())).join().getList()));
            }
            // Only the event is posted and no health changes, whereas the game posts it after the
            // damage is applied.
            case "hurt" -> NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(player(server, words[1]), source(server, words)));
            case "kill" -> player(server, words[1]).die(source(server, words));
            case "give" -> {
                Item item = (Item) Objects.requireNonNull(DeferredRegister.ENTRIES.get(words[2]), "no item " + words[2]);
                player(server, words[1]).setItemInHand(HAND, new ItemStack(item, words.length > 3 ? Integer.parseInt(words[3]) : 1));
            }
            case "use" -> {
                ServerPlayer player = player(server, words[1]);
                var result = Objects.requireNonNull(player.getItemInHand(HAND).getItem(), "empty hand")
                        .use(player.level(), player, HAND);
                player.setItemInHand(HAND, result.getObject());
                System.out.println("> " + result.getResult() + ", " + result.getObject().getCount() + " in hand");
            }
            case "tick" -> {
                // Each server tick is paired with exactly one client tick here, while the game
                // ticks the client on its own thread.
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.tickServer();
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                }
            }
            case "tags" -> players.getPlayers().stream().filter(other -> other != client.player).forEach(other -> {
                String name = other.getGameProfile().getName();
                RenderNameTagEvent event = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(other, Component.literal(name)));
                System.out.println("> tag " + name + ": "
                        + (event.canRender() == TriState.FALSE ? "hidden" : event.getContent().formatted(List.of())));
            });
            case "tab" -> {
                for (var info : Objects.requireNonNull(client.getConnection(), "no client").getOnlinePlayers())
                    System.out.println("> tab: " + (info.getTabListDisplayName() == null
                            ? info.getProfile().getName() : info.getTabListDisplayName().formatted(List.of())));
            }
            default -> System.out.println("> unknown line: " + line);
        }
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        return Objects.requireNonNull(server.getPlayerList().getPlayerByName(name), "no player " + name + " online");
    }

    private static DamageSource source(MinecraftServer server, String[] words) {
        return new DamageSource(words.length > 2 ? player(server, words[2]) : null);
    }
}
