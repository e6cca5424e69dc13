// The stand-in host: plays NeoForge and an integrated (singleplayer) Minecraft game in one JVM for
// the mods on its class path, and takes the player's actions from console lines (see the README).
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Host {
    /**
     * The same player joins at every start, so saved progress is found again.
     */
    public static final UUID PLAYER_ID = UUID.fromString("00000000-0000-4000-8000-000000000001");
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;

    private final Path gameDirectory;
    private final List<Path> modData = new ArrayList<>();
    private List<KeyMapping> keyMappings = List.of();
    private Map<Identifier, PreparableReloadListener> reloadListeners = Map.of();
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private MinecraftServer server;
    private ServerPlayer player;
    private Minecraft client;

    public Host(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run"));
        host.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.println("> " + line);
            if (!host.execute(line)) {
                break;
            }
        }
        host.stop();
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft client() {
        return client;
    }

    public List<KeyMapping> keyMappings() {
        return keyMappings;
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    /**
     * Loads the mods, starts the integrated server and lets the player join.
     */
    public void start() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDirectory);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        Network.reset();
        Mixins.reset();
        client = new Minecraft(WIDTH, HEIGHT);
        IEventBus modBus = BusBuilder.builder().build();
        loadMods(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getMappings();

        server = new MinecraftServer(gameDirectory.resolve("world"), Vanilla.recipes(), new RegistryAccess(Vanilla.trades()));
        dispatcher = new CommandDispatcher<>();
        dispatcher.register(Commands.literal("reload")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(context -> {
                    context.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
                    reloadDataPacks();
                    return 1;
                }));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        reloadListeners = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent()).getListeners();
        reloadDataPacks();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        player = new ServerPlayer(server.overworld());
        player.setUUID(PLAYER_ID);
        // Unlike the game, where the client player lives in a client level fed over the network,
        // the client player here is a plain Player in the server's own overworld that shares only
        // the UUID.
        server.getPlayerList().placeNewPlayer(player);
        Network.connected = player;
        client.player = new Player(server.overworld());
        client.player.setUUID(PLAYER_ID);
    }

    /**
     * Each mod is a class-path root with META-INF/neoforge.mods.toml: its @Mod class is built with
     * the mod bus, its client subscribers registered, its mixin configs applied.
     */
    private void loadMods(IEventBus modBus) throws Exception {
        ClassLoader loader = Host.class.getClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            Path root = "jar".equals(toml.getProtocol())
                    ? FileSystems.newFileSystem(Path.of(new URI(toml.getPath().substring(0, toml.getPath().indexOf("!/"))))).getPath("/")
                    : Path.of(toml.toURI()).getParent().getParent();
            modData.add(root.resolve("data"));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                        subscribe(type, modBus);
                    }
                    if (type.isAnnotationPresent(Mod.class)) {
                        // FML also accepts mod constructors taking a ModContainer or a Dist; this
                        // host only builds one taking the mod bus alone.
                        Constructor<?> constructor = type.getDeclaredConstructor(IEventBus.class);
                        constructor.setAccessible(true);
                        constructor.newInstance(modBus);
                    }
                }
            }
            for (String line : Files.readAllLines(root.resolve("META-INF/neoforge.mods.toml"))) {
                // The toml is not parsed as TOML: any line starting with "config" is taken as a
                // mixin config, its name read between the line's first and last quote.
                if (line.trim().startsWith("config")) {
                    Mixins.apply(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')), loader);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                Class event = method.getParameterTypes()[0];
                method.setAccessible(true);
                (IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS).addListener(event, received -> {
                    try {
                        method.invoke(null, received);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException(exception.getCause());
                    }
                });
            }
        }
    }

    private void reloadDataPacks() {
        try {
            DataPacks packs = new DataPacks(DataPacks.packRoots(modData, gameDirectory.resolve("world")));
            // Only entity_type tags are bound, where vanilla loads tags for every registry.
            BuiltInRegistries.ENTITY_TYPE.bindTags(packs.tags("entity_type"));
            for (PreparableReloadListener listener : reloadListeners.values()) {
                // Each listener is run to completion on the calling thread, with no background
                // preparation as in vanilla.
                listener.reload(new PreparableReloadListener.SharedState(packs), Runnable::run, CompletableFuture::completedFuture, Runnable::run).join();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void stop() throws Exception {
        server.saveEverything();
        System.out.println("[HOST] Saved the world");
    }

    /**
     * Plays one console line; false after "stop".
     */
    public boolean execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "stop" -> {
                    return false;
                }
                case "op", "deop" -> {
                    player.setPermissions(words[0].equals("op") ? PermissionSet.GAMEMASTER : PermissionSet.NONE);
                    System.out.println("[HOST] The player is " + (words[0].equals("op") ? "now" : "no longer") + " a gamemaster");
                }
                case "give", "craft" -> {
                    Item item = lookup(BuiltInRegistries.ITEM.getValue(Identifier.parse(words[1])), words[1]);
                    if (words[0].equals("craft")) {
                        // Nothing is crafted from ingredients: no recipe is checked, the crafted
                        // stat goes up by one and one item is added.
                        player.getStats().increment(Stats.ITEM_CRAFTED, item, 1);
                    }
                    player.getInventory().add(new ItemStack(item));
                    System.out.println("[HOST] " + (words[0].equals("craft") ? "Crafted " : "Gave ") + "1 " + item);
                }
                case "break" -> {
                    Block block = lookup(BuiltInRegistries.BLOCK.getValue(Identifier.parse(words[1])), words[1]);
                    // Only the event is posted: no block is removed and no drops appear.
                    NeoForge.EVENT_BUS.post(new BreakBlockEvent(player, block.defaultBlockState()));
                    System.out.println("[HOST] Broke " + words[1]);
                }
                case "summon" -> {
                    Entity entity = create(words[1]);
                    entity.setPos(Double.parseDouble(words[2]), 0, 0);
                    server.overworld().addFreshEntity(entity);
                    System.out.println("[HOST] Summoned " + entity.getType() + " " + words[2] + " blocks away");
                }
                case "kill" -> kill(words);
                case "trade" -> trade(words[1]);
                case "tick" -> {
                    // Unlike the game, no Pre events are posted and the client tick runs right
                    // after each server tick on the same thread.
                    for (int tick = 0; tick < (words.length > 1 ? Integer.parseInt(words[1]) : 1); tick++) {
                        server.tickServer();
                        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
                        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                    }
                }
                case "key" -> {
                    int key = Character.toUpperCase(words[1].charAt(0));
                    List<KeyMapping> bound = keyMappings.stream().filter(mapping -> mapping.getKey() == key).toList();
                    if (bound.isEmpty()) {
                        System.out.println("[HOST] No key mapping is bound to " + words[1]);
                    }
                    bound.forEach(KeyMapping::click);
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                }
                case "click" -> screen().mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        words.length > 3 && words[3].equals("right") ? 1 : 0), false);
                case "scroll" -> screen().mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                case "screen" -> render().texts().forEach(text -> System.out.println("[SCREEN] " + text));
                case "screenshot" -> {
                    ImageIO.write(render().paint(WIDTH, HEIGHT), "png", Path.of(words[1]).toFile());
                    System.out.println("[HOST] Saved " + words[1]);
                }
                case "trace" -> Network.trace = true;
                default -> {
                    if (!words[0].startsWith("/")) {
                        throw new IllegalArgumentException("Unknown action: " + words[0]);
                    }
                    command(line.trim().substring(1));
                }
            }
        } catch (RuntimeException | IOException exception) {
            System.out.println("[ERROR] " + exception);
        }
        return true;
    }

    private void command(String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(server, player));
        } catch (CommandSyntaxException exception) {
            System.out.println("[FAIL] " + exception.getMessage());
        }
    }

    private static <T> T lookup(T value, String id) {
        if (value == null) {
            throw new IllegalArgumentException("Unknown id: " + id);
        }
        return value;
    }

    private Entity create(String id) {
        EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id)), id);
        return lookup(type.create(server.overworld(), EntitySpawnReason.COMMAND), id + " (it cannot be summoned)");
    }

    /**
     * kill <entity> [by <entity>]: the first such entity in the level dies (a new one when there
     * is none; the player for "player"), killed by the player or by the named entity.
     */
    private void kill(String[] words) {
        EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(words[1])), words[1]);
        Entity victim = type == EntityTypes.PLAYER
                ? player
                : server.overworld().getEntities(player, player.getBoundingBox().inflate(Double.MAX_VALUE / 4), entity -> entity.getType() == type).stream()
                .findFirst().orElseGet(() -> create(words[1]));
        if (!(victim instanceof LivingEntity living)) {
            throw new IllegalArgumentException(words[1] + " is no living entity");
        }
        Entity attacker = words.length > 3 && words[2].equals("by") ? create(words[3]) : player;
        // The death is only posted: no damage is dealt and no drops or death logic run; a victim
        // other than the player is then removed with discard, and the player stays.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(living, new DamageSource(attacker)));
        if (victim != player) {
            victim.discard();
        }
        System.out.println("[HOST] " + victim.getType() + " was killed by " + attacker.getType());
    }

    /**
     * Takes the trade's result from the merchant result slot on the logical client, then on the
     * server, which puts it in the player's inventory.
     */
    private void trade(String id) {
        VillagerTrade trade = lookup(server.registryAccess().lookupOrThrow(Registries.VILLAGER_TRADE).getValue(Identifier.parse(id)), id);
        ItemStack result = trade.result();
        // Both sides' onTake run, but no costs are taken from the inventory; the result is added
        // straight to it.
        new MerchantResultSlot(new MerchantOffer(trade.costA(), trade.costB(), result.copy())).onTake(client.player, result.copy());
        new MerchantResultSlot(new MerchantOffer(trade.costA(), trade.costB(), result.copy())).onTake(player, result.copy());
        player.getInventory().add(result.copy());
        System.out.println("[HOST] Traded for " + result);
    }

    private Screen screen() {
        return lookup(client.gui.screen(), "screen (none is open)");
    }

    private GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen().extractRenderState(graphics, 0, 0, 0);
        return graphics;
    }
}
