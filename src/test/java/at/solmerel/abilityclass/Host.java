package at.solmerel.abilityclass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandinServer;

/**
 * The shared set-up of the tests: a stand-in server in a fresh folder with the plug-in loaded the
 * way the host loads it (plugin.yml, onLoad, onEnable). Extra class files are written into
 * classes/ before the start, as a server owner would.
 */
final class Host implements AutoCloseable {
    final File dir;
    final StandinServer server;
    final JavaPlugin plugin;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Host(File dir, String... classFiles) throws Exception {
        this.dir = dir;
        File classes = new File(dir, "plugins/AbilityClass/classes");
        classes.mkdirs();
        for (int i = 0; i < classFiles.length; i += 2) {
            Files.writeString(new File(classes, classFiles[i] + ".yml").toPath(), classFiles[i + 1]);
        }
        server = new StandinServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        plugin = server.load(Host.class.getClassLoader());
    }

    /** Starts a server in a new temporary folder; classFiles are pairs of id and YAML text. */
    static Host start(String... classFiles) throws Exception {
        return new Host(Files.createTempDirectory("abilityclass").toFile(), classFiles);
    }

    /** A class file with one skill fired by the given trigger YAML and no cooldown, plus extra skill fields. */
    static String oneSkill(String skill, String trigger, String extra) {
        return "name: Test\nskills:\n  s:\n    skill: " + skill + "\n    cooldown: 0\n    trigger: {" + trigger + "}\n"
                + (extra.isBlank() ? "" : "    " + extra.strip().replace("\n", "\n    ") + "\n");
    }

    /** The player that withSkill morphs. */
    Player steve;

    /**
     * A server whose class "test" has one skill "s", run by the handler on SPRINT with no cooldown and
     * with the sound UI_BUTTON_CLICK and the particle ELECTRIC_SPARK; Steve (op) joins morphed into it.
     * Extra lines (such as "range: 5") go into the skill.
     */
    static Host withSkill(String skill, String... extraLines) throws Exception {
        Host h = start("test", oneSkill(skill, "type: SPRINT", "particle: ELECTRIC_SPARK\nsound: UI_BUTTON_CLICK\n" + String.join("\n", extraLines)));
        h.steve = h.join("Steve", true);
        h.run(h.steve, "/ability class test");
        return h;
    }

    /**
     * Steve starts sprinting, which runs the skill once. (SPRINT, unlike SNEAK, does not match again
     * inside the attack and damage events that a skill's own hit fires.)
     */
    void cast() {
        server.sprint(steve, true);
    }

    /** Whether the skill also played the class file's sound and particle. */
    boolean playedEffects() {
        return output().contains("* sound UI_BUTTON_CLICK") && server.getWorld().particles().contains(org.bukkit.Particle.ELECTRIC_SPARK);
    }

    Player join(String name, boolean op) { return server.join(name, op); }

    Location at(double x, double y, double z) { return new Location(server.getWorld(), x, y, z); }

    Material block(int x, int y, int z) { return server.getWorld().getBlockAt(x, y, z).getType(); }

    void setBlock(int x, int y, int z, Material type) { server.getWorld().getBlockAt(x, y, z).setType(type); }

    /** A mob of the type standing on the grass at x, 64, z. */
    LivingEntity spawn(EntityType type, double x, double z) { return (LivingEntity) server.getWorld().spawnEntity(at(x, 64, z), type); }

    /** Runs a command line as the sender. */
    void run(CommandSender sender, String line) { server.dispatch(sender, line); }

    /** Joins a player (not op) and morphs it into the class. */
    Player morphed(String name, String classId) {
        Player p = join(name, false);
        run(p, "/ability class " + classId);
        return p;
    }

    List<String> messages(CommandSender sender) { return server.messagesOf(sender); }

    /** Everything the sender received, one line each. */
    String said(CommandSender sender) { return String.join("\n", messages(sender)); }

    /** Everything the server printed. */
    String output() { return out.toString(StandardCharsets.UTF_8); }

    File data(String name) { return new File(dir, "plugins/AbilityClass/" + name); }

    void write(String name, String text) throws IOException { Files.writeString(data(name).toPath(), text); }

    @Override
    public void close() { server.stop(); }
}
