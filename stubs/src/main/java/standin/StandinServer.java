// Stand-in for the Minecraft server API (Paper 1.21), written for this project: the server itself.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: one flat world, the players, plug-ins loaded from plugin.yml, commands, permissions,
 * events and the tick scheduler. It prints what a player or the console would see to its output.
 * The methods after "what players and the world do" are the host's side that the console lines and
 * the tests drive.
 */
public class StandinServer implements Server {
    final PrintStream out;
    private final File root;
    private final StandinWorld world = new StandinWorld(this, "world");
    private final PluginManagerImpl pluginManager = new PluginManagerImpl(this);
    private final SchedulerImpl scheduler = new SchedulerImpl(this);
    private final ScoreboardImpl mainScoreboard = new ScoreboardImpl();
    private final ConsoleSender console = new ConsoleSender();
    private final Map<String, EntityState> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<UUID, Map<String, Boolean>> grants = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private int nextEntityId = 1;

    /** A server whose plug-ins keep their data under root/plugins, printing to out. */
    public StandinServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    int nextEntityId() { return nextEntityId++; }

    void print(String line) { out.println(line); }

    void log(Plugin plugin, String level, String message) {
        String line = "[" + plugin.getName() + "] " + level + " " + org.bukkit.ChatColor.stripColor(message);
        log.add(line);
        print(line);
    }

    /** Every line that plug-ins logged, as "[Name] LEVEL message". */
    public List<String> getLog() { return log; }

    /** Chat and action-bar lines a player or the console received, as "<< text" and "[bar] text". */
    public List<String> messagesOf(CommandSender sender) {
        return sender instanceof ConsoleSender c ? c.messages : state((Entity) sender).messages;
    }

    EntityState state(Entity entity) { return (EntityState) Proxy.getInvocationHandler(entity); }

    // ---- plug-ins ----

    /** Loads a plug-in as the host does: plugin.yml's main, data folder plugins/NAME, onLoad, then onEnable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> desc;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml is missing");
            desc = new Yaml().load(in);
        }
        String name = String.valueOf(desc.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(desc.get("main")), true, loader).getConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) desc.getOrDefault("commands", Map.of());
        cmds.forEach((cmd, info) -> {
            Map<String, Object> i = info == null ? Map.of() : info;
            PluginCommand command = new PluginCommand(cmd, plugin);
            command.setDescription((String) i.get("description"));
            command.setUsage((String) i.get("usage"));
            own.put(cmd.toLowerCase(Locale.ROOT), command);
            commands.put(cmd.toLowerCase(Locale.ROOT), command);
            Object aliases = i.get("aliases");
            for (Object a : aliases instanceof List<?> l ? l : aliases == null ? List.of() : List.of(aliases)) commands.put(String.valueOf(a).toLowerCase(Locale.ROOT), command);
        });
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) desc.getOrDefault("permissions", Map.of());
        perms.forEach((node, info) -> permissionDefaults.put(node, String.valueOf(info == null ? "op" : info.getOrDefault("default", "op"))));
        Logger logger = Logger.getLogger("standin." + name);
        logger.setUseParentHandlers(false);
        for (Handler h : logger.getHandlers()) logger.removeHandler(h);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { log(plugin, r.getLevel().getName(), r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        plugin.init(this, name, new File(root, "plugins/" + name), logger, own);
        pluginManager.plugins.put(name, plugin);
        plugin.onLoad();
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables every plug-in, last loaded first. */
    public void stop() {
        List<Plugin> all = new ArrayList<>(pluginManager.plugins.values());
        for (int i = all.size() - 1; i >= 0; i--) pluginManager.disablePlugin(all.get(i));
    }

    // ---- Server ----

    @Override public Collection<? extends Player> getOnlinePlayers() { return online.values().stream().map(s -> (Player) s.proxy).toList(); }
    @Override public Player getPlayerExact(String name) {
        EntityState s = online.get(name.toLowerCase(Locale.ROOT));
        return s == null ? null : (Player) s.proxy;
    }
    @Override public Player getPlayer(UUID id) { return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }
    @Override public Entity getEntity(UUID id) { return world.getEntity(id); }
    @Override public List<World> getWorlds() { return List.of(world); }
    @Override public World getWorld(UUID id) { return world.getUID().equals(id) ? world : null; }
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    @Override public PluginManagerImpl getPluginManager() { return pluginManager; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new InventoryImpl(size, title == null ? "Chest" : title); }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return new ScoreboardManager() {
            @Override public Scoreboard getMainScoreboard() { return mainScoreboard; }
            @Override public Scoreboard getNewScoreboard() { return new ScoreboardImpl(); }
        };
    }

    public StandinWorld getWorld() { return world; }

    /** Explicit grants first, then the plugin.yml default (true, false, op, not op), else ops only. */
    boolean hasPermission(UUID id, boolean op, String node) {
        Boolean granted = grants.getOrDefault(id, Map.of()).get(node);
        if (granted != null) return granted;
        return switch (permissionDefaults.getOrDefault(node, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "notop", "!op" -> !op;
            default -> op;
        };
    }

    boolean hasPermission(EntityState player, String node) { return hasPermission(player.uuid, player.op, node); }

    public void setPermission(Player player, String node, Boolean value) {
        Map<String, Boolean> own = grants.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        if (value == null) own.remove(node); else own.put(node, value);
    }

    /** Runs "/name args" (the slash is optional) as the sender; an unknown command is reported to it. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The completions for a partial "/name args" line; a trailing space starts an empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null || parts.length < 2) return List.of();
        List<String> out = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return out == null ? List.of() : out;
    }

    // ---- what players and the world do ----

    /** Fires the event to the plug-ins and hands it back. */
    public <E extends Event> E fire(E event) {
        pluginManager.callEvent(event);
        return event;
    }

    /** A player joins at 0.5 64 0.5, looking along +Z. */
    public Player join(String name, boolean op) {
        EntityState s = new EntityState(this, world, EntityType.PLAYER, new Location(world, 0.5, 64, 0.5), name);
        s.op = op;
        world.entities.add(s);
        online.put(name.toLowerCase(Locale.ROOT), s);
        Player p = (Player) s.proxy;
        fire(new PlayerJoinEvent(p));
        return p;
    }

    public void quit(Player player) {
        fire(new PlayerQuitEvent(player));
        EntityState s = state(player);
        s.online = false;
        online.remove(player.getName().toLowerCase(Locale.ROOT));
        world.entities.remove(s);
    }

    /** Fires the toggle event; unless it is cancelled the player's sneaking changes. */
    public PlayerToggleSneakEvent sneak(Player player, boolean sneaking) {
        PlayerToggleSneakEvent e = fire(new PlayerToggleSneakEvent(player, sneaking));
        if (!e.isCancelled()) player.setSneaking(sneaking);
        return e;
    }

    public PlayerToggleSprintEvent sprint(Player player, boolean sprinting) {
        PlayerToggleSprintEvent e = fire(new PlayerToggleSprintEvent(player, sprinting));
        if (!e.isCancelled()) player.setSprinting(sprinting);
        return e;
    }

    /** Swaps the main and off hand items unless a handler cancels it. */
    public PlayerSwapHandItemsEvent swapHands(Player player) {
        PlayerSwapHandItemsEvent e = fire(new PlayerSwapHandItemsEvent(player));
        if (!e.isCancelled()) {
            ItemStack main = player.getInventory().getItemInMainHand();
            player.getInventory().setItemInMainHand(player.getInventory().getItemInOffHand());
            player.getInventory().setItemInOffHand(main);
        }
        return e;
    }

    /** A click with the main hand: on the looked-at block for the BLOCK actions. */
    public PlayerInteractEvent interact(Player player, Action action) {
        ItemStack item = player.getInventory().getItemInMainHand();
        boolean onBlock = action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_BLOCK;
        return fire(new PlayerInteractEvent(player, action, item.getType().isAir() ? null : item,
                onBlock ? player.getTargetBlockExact(5) : null, EquipmentSlot.HAND));
    }

    public PlayerInteractEntityEvent interactEntity(Player player, Entity clicked) {
        return fire(new PlayerInteractEntityEvent(player, clicked, EquipmentSlot.HAND));
    }

    /** Drops one item of the type as an item entity at the player's feet unless cancelled. */
    public PlayerDropItemEvent drop(Player player, Material type) {
        Item item = world.spawn(player.getLocation(), Item.class, i -> state(i).inventory.setItemInMainHand(new ItemStack(type)));
        PlayerDropItemEvent e = fire(new PlayerDropItemEvent(player, item));
        if (e.isCancelled()) item.remove();
        return e;
    }

    public PlayerItemConsumeEvent consume(Player player, Material type) {
        return fire(new PlayerItemConsumeEvent(player, new ItemStack(type)));
    }

    /** Changes the held hotbar slot unless cancelled. */
    public PlayerItemHeldEvent hotbar(Player player, int slot) {
        PlayerItemHeldEvent e = fire(new PlayerItemHeldEvent(player, player.getInventory().getHeldItemSlot(), slot));
        if (!e.isCancelled()) player.getInventory().setHeldItemSlot(slot);
        return e;
    }

    /** The player is alive again at full health where it joined. */
    public PlayerRespawnEvent respawn(Player player) {
        EntityState s = state(player);
        s.dead = false;
        s.health = s.getMaxHealth();
        s.fireTicks = 0;
        s.effects.clear();
        s.location = new Location(world, 0.5, 64, 0.5);
        return fire(new PlayerRespawnEvent(player));
    }

    /** WHO damages TARGET; with an arrow, the damager is an arrow shot by WHO. */
    public void attack(Entity who, LivingEntity target, double amount, boolean arrow) {
        Entity damager = who;
        if (arrow) {
            Arrow a = world.spawn(who.getLocation(), Arrow.class);
            if (who instanceof LivingEntity l) a.setShooter(l);
            damager = a;
        }
        target.damage(amount, damager);
    }

    /** Moves the player, firing the move event first; a cancelled move leaves it where it was. */
    public PlayerMoveEvent move(Player player, Location to) {
        PlayerMoveEvent e = fire(new PlayerMoveEvent(player, player.getLocation(), to.clone()));
        if (!e.isCancelled()) state(player).location = e.getTo().clone();
        return e;
    }

    /**
     * A click on a slot of the open screen. Unless a handler cancels it, the player takes the item
     * out of the screen into its inventory.
     */
    public InventoryClickEvent click(Player player, int slot) {
        ViewImpl view = state(player).openView;
        if (view == null) throw new IllegalStateException(player.getName() + " has no screen open");
        InventoryClickEvent e = fire(new InventoryClickEvent(view, slot));
        ItemStack item = slot >= 0 && slot < view.getTopInventory().getSize() ? view.getTopInventory().getItem(slot) : null;
        if (!e.isCancelled() && item != null) {
            view.getTopInventory().setItem(slot, null);
            player.getInventory().addItem(item);
        }
        return e;
    }

    /** Advances the given number of ticks: tasks first, then potion effects and fire count down. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (EntityState e : world.alive()) e.tick();
        }
    }

    /** The console: prints what it receives as "console << text"; it is op. */
    class ConsoleSender implements ConsoleCommandSender {
        final List<String> messages = new ArrayList<>();

        @Override public void sendMessage(String message) {
            String line = org.bukkit.ChatColor.stripColor(message);
            messages.add("<< " + line);
            print("console << " + line);
        }
        @Override public void sendMessage(Component message) { sendMessage(EntityState.plain(message)); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return StandinServer.this.hasPermission(new UUID(0, 0), true, name); }
        @Override public boolean isOp() { return true; }
        @Override public Server getServer() { return StandinServer.this; }
    }
}
