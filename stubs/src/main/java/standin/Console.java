// Stand-in for the Minecraft server API (Paper 1.21), written for this project: the console host.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Starts a server in the working directory, loads each plug-in jar given as an argument and then
 * plays one line at a time from standard input, until "stop" or the end of input. The lines stand
 * for what players, the console and the world do.
 */
public final class Console {
    private static final String USAGE = """
            lines: join NAME [op] | quit NAME | perm NAME NODE [true|false] | NAME /LINE | console /LINE | tab NAME /LINE
              act NAME sneak|unsneak|sprint|swap|respawn | act NAME right|left air|block | act NAME right entity ID
              act NAME drop|consume MATERIAL | act NAME hotbar SLOT | attack WHO TARGET [AMOUNT] [arrow] | target ID TARGET|none
              move NAME X Y Z [YAW PITCH] | hold NAME MATERIAL [DISPLAY NAME] | click NAME SLOT | spawn TYPE X Y Z
              block X Y Z MATERIAL | biome X Y Z BIOME | tick [N] | sleep SECONDS | show NAME | entities | blocks | stop""";

    private final StandinServer server;

    private Console(StandinServer server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."), System.out);
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            server.load(new URLClassLoader(new URL[] {url}, Console.class.getClassLoader()));
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Only leading blanks go: a trailing space starts an empty argument for tab.
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.strip().equals("stop")) break;
            try {
                console.play(line);
            } catch (RuntimeException e) {
                System.out.println("? " + e.getMessage());
            }
        }
        server.stop();
    }

    private void play(String line) throws InterruptedException {
        String[] w = line.split(" +");
        if (w.length > 1 && w[1].startsWith("/")) {
            String command = line.substring(line.indexOf('/'));
            server.dispatch(w[0].equals("console") ? server.getConsoleSender() : player(w[0]), command);
            return;
        }
        switch (w[0]) {
            case "join" -> System.out.println(w[1] + " joined as entity " + server.join(w[1], w.length > 2 && w[2].equals("op")).getEntityId());
            case "quit" -> server.quit(player(w[1]));
            case "perm" -> server.setPermission(player(w[1]), w[2], w.length > 3 ? Boolean.valueOf(w[3]) : Boolean.TRUE);
            case "tab" -> {
                CommandSender who = w[1].equals("console") ? server.getConsoleSender() : player(w[1]);
                System.out.println(server.tabComplete(who, line.substring(line.indexOf('/'))));
            }
            case "act" -> act(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
            case "attack" -> server.attack(entity(w[1]), (LivingEntity) entity(w[2]),
                    w.length > 3 && !w[3].equals("arrow") ? Double.parseDouble(w[3]) : 1, w[w.length - 1].equals("arrow"));
            case "target" -> {
                Mob mob = (Mob) entity(w[1]);
                mob.setTarget(w[2].equals("none") ? null : (LivingEntity) entity(w[2]));
                System.out.println(mob.getTarget() == null ? "no target" : "target " + server.state(mob.getTarget()).describe());
            }
            case "move" -> {
                Player p = player(w[1]);
                Location to = new Location(server.getWorld(), d(w[2]), d(w[3]), d(w[4]), p.getLocation().getYaw(), p.getLocation().getPitch());
                if (w.length > 6) to.setYaw((float) d(w[5])).setPitch((float) d(w[6]));
                cancelled(server.move(p, to));
            }
            case "hold" -> {
                ItemStack item = new ItemStack(material(w[2]));
                if (w.length > 3) {
                    ItemMeta meta = item.getItemMeta();
                    meta.setDisplayName(String.join(" ", Arrays.copyOfRange(w, 3, w.length)));
                    item.setItemMeta(meta);
                }
                player(w[1]).getInventory().setItemInMainHand(item);
            }
            case "click" -> cancelled(server.click(player(w[1]), Integer.parseInt(w[2])));
            case "spawn" -> System.out.println("spawned entity " + server.getWorld().spawnEntity(
                    new Location(server.getWorld(), d(w[2]), d(w[3]), d(w[4])), EntityType.valueOf(w[1].toUpperCase(Locale.ROOT))).getEntityId());
            case "block" -> server.getWorld().getBlockAt(i(w[1]), i(w[2]), i(w[3])).setType(material(w[4]));
            case "biome" -> server.getWorld().setBiome(i(w[1]), i(w[2]), i(w[3]), Biome.valueOf(w[4].toUpperCase(Locale.ROOT)));
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "sleep" -> Thread.sleep((long) (d(w[1]) * 1000));
            case "show" -> show(player(w[1]));
            case "entities" -> server.getWorld().alive().forEach(e -> System.out.println(describe(e)));
            case "blocks" -> server.getWorld().changedBlocks().forEach((k, v) -> System.out.println(k + " " + v));
            default -> System.out.println("?\n" + USAGE);
        }
    }

    private void act(Player p, String[] a) {
        switch (a[0]) {
            case "sneak", "unsneak" -> cancelled(server.sneak(p, a[0].equals("sneak")));
            case "sprint" -> cancelled(server.sprint(p, true));
            case "swap" -> cancelled(server.swapHands(p));
            case "respawn" -> server.respawn(p);
            case "drop" -> cancelled(server.drop(p, material(a[1])));
            case "consume" -> cancelled(server.consume(p, material(a[1])));
            case "hotbar" -> cancelled(server.hotbar(p, Integer.parseInt(a[1])));
            case "right", "left" -> {
                if (a[1].equals("entity")) {
                    cancelled(server.interactEntity(p, entity(a[2])));
                } else {
                    cancelled(server.interact(p, Action.valueOf((a[0] + "_click_" + a[1]).toUpperCase(Locale.ROOT))));
                }
            }
            default -> throw new IllegalArgumentException("unknown act " + a[0]);
        }
    }

    private static void cancelled(Cancellable event) {
        if (event.isCancelled()) System.out.println("(cancelled)");
    }

    private void show(Player p) {
        EntityState s = server.state(p);
        System.out.println(describe(s));
        System.out.println("  velocity " + s.velocity + ", walk " + s.walkSpeed + ", fly " + s.flySpeed + ", allow flight " + s.allowFlight
                + ", flying " + s.flying + ", sneaking " + s.sneaking + ", fall " + s.fallDistance + ", fire " + s.fireTicks);
        System.out.println("  effects " + s.effects.values());
        System.out.println("  attributes " + s.attributes.values().stream().filter(a -> a.getBaseValue() != a.getAttribute().getDefaultValue()
                || !a.getModifiers().isEmpty()).map(Object::toString).collect(Collectors.joining(", ")));
        System.out.println("  sidebar " + ((ScoreboardImpl) s.scoreboard).sidebar() + (s.scoreboard == server.getScoreboardManager().getMainScoreboard() ? " (main)" : ""));
        System.out.println("  inventory " + items(s.inventory.getContents()) + ", held slot " + s.inventory.getHeldItemSlot());
        if (s.openView != null) System.out.println("  screen \"" + s.openView.getTitle() + "\" " + items(s.openView.getTopInventory().getContents()));
    }

    private static String items(ItemStack[] contents) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < contents.length; i++) if (contents[i] != null) sb.append(sb.length() > 1 ? ", " : "").append(i).append(": ").append(contents[i]);
        return sb.append("]").toString();
    }

    private static String describe(EntityState e) {
        return "#" + e.id + " " + e.type + " " + e.getName() + " at " + e.location + (e.proxy instanceof LivingEntity
                ? ", health " + EntityState.fmt(e.health) + "/" + EntityState.fmt(e.getMaxHealth()) : "")
                + (e.tags.isEmpty() ? "" : ", tags " + e.tags) + (e.target == null ? "" : ", target " + e.target.getName()) + (e.isDead() ? ", dead" : "");
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Entity entity(String nameOrId) {
        if (!nameOrId.matches("\\d+")) return player(nameOrId);
        List<EntityState> all = server.getWorld().alive();
        return all.stream().filter(e -> e.id == Integer.parseInt(nameOrId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity " + nameOrId)).proxy;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("no material " + name);
        return m;
    }

    private static double d(String s) { return Double.parseDouble(s); }
    private static int i(String s) { return Integer.parseInt(s); }
}
