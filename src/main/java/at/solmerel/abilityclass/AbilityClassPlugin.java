/*
 * Bukkit plugin entry point that prepares data files, builds one class loader and one session
 * manager, and wires them into skills, listeners, a repeating cooldown task and the ability
 * command. onEnable runs its steps in a fixed order. Bundled message and class files are written
 * to the data folder first. Static helpers are then initialized, default skills registered and
 * class files loaded. Only after that are listeners and the command attached, so event handlers
 * and commands start with a filled registry and loaded classes. onDisable clears player sessions
 * when the manager exists.
 */
package at.solmerel.abilityclass;

import at.solmerel.abilityclass.abilities.SkillExecutor;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.command.AbilityCommand;
import at.solmerel.abilityclass.command.AbilityTabCompleter;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.listener.AbilityClassGUIListener;
import at.solmerel.abilityclass.listener.MinionTargetListener;
import at.solmerel.abilityclass.listener.PlayerLifecycleListener;
import at.solmerel.abilityclass.listener.RandomizerItemListener;
import at.solmerel.abilityclass.listener.SkillStateListener;
import at.solmerel.abilityclass.listener.SkillTriggerListener;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.task.CooldownDisplayTask;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TempAttributeBuffs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class AbilityClassPlugin extends JavaPlugin {

    /**
     * Set in both onLoad and onEnable, so getInstance returns this plugin from load time on and is
     * null only before onLoad runs.
     */
    private static AbilityClassPlugin instance;
    public static AbilityClassPlugin getInstance() { return instance; }

    private MorphClassLoader loader;
    private MorphSessionManager sessionManager;

    /**
     * Class files looked up under the jar's classes/ resource folder on each enable; a name
     * missing from the jar only logs a warning.
     */
    private static final List<String> DEFAULT_BUNDLED_CLASSES = List.of(
            "airwalker.yml", "allay.yml", "blaze.yml", "creeper.yml",
            "decoymaster.yml", "enderman.yml", "necromancer.yml",
            "sorcerer.yml", "warden.yml", "zeus.yml"
    );

    /**
     * Writes each bundled class file into the data folder's classes directory unless a file of
     * that name already exists, so edited copies survive restarts. A failure is logged for that
     * file alone and stops neither the loop nor onEnable.
     */
    private void copyResourceFiles() {
        File morphFolder = new File(getDataFolder(), "classes");
        // If the folder is missing and cannot be created, nothing is copied, but onEnable still
        // continues and later loads from that same path.
        if (!morphFolder.exists() && !morphFolder.mkdirs()) {
            getLogger().warning("Could not create classes folder: " + morphFolder.getAbsolutePath());
            return;
        }

        for (String fileName : DEFAULT_BUNDLED_CLASSES) {
            File target = new File(morphFolder, fileName);
            if (target.exists()) continue;

            try (InputStream in = getResource("classes/" + fileName)) {
                if (in == null) {
                    getLogger().warning(fileName + " couldn't be extracted: resource missing inside JAR.");
                    continue;
                }
                // REPLACE_EXISTING only matters if the fileName appears between the exists check and
                // the copy.
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                getLogger().warning(fileName + " couldn't be extracted: " + e.getMessage());
            }
        }
    }

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        // Passing false leaves any existing message file untouched, matching how class files are
        // handled.
        saveResource("messages.yml", false);
        saveResource("messages_en.yml", false);
        saveResource("messages_de.yml", false);
        MessageManager.init(this);
        copyResourceFiles();
        loader = new MorphClassLoader(getLogger());
        sessionManager = new MorphSessionManager();
        SkillExecutor.init(this);
        TempAttributeBuffs.init(this);
        // Starts without delay and repeats every 20 ticks, which is once a second at the normal
        // tick rate.
        new CooldownDisplayTask(sessionManager).runTaskTimer(this, 0L, 20L);
        SkillRegistry.registerAllDefaultSkills(sessionManager);
        File classesFolder = new File(getDataFolder(), "classes");
        SkillUtils.setClassConfigFolder(classesFolder);
        // Reads the same folder that copyResourceFiles filled and that SkillUtils was just pointed
        // at.
        loader.loadAll(classesFolder);

        getServer().getPluginManager().registerEvents(new SkillTriggerListener(loader, sessionManager), this);
        getServer().getPluginManager().registerEvents(new AbilityClassGUIListener(loader, sessionManager), this);
        getServer().getPluginManager().registerEvents(new RandomizerItemListener(loader, sessionManager), this);
        getServer().getPluginManager().registerEvents(new PlayerLifecycleListener(sessionManager), this);
        getServer().getPluginManager().registerEvents(new MinionTargetListener(), this);
        getServer().getPluginManager().registerEvents(new SkillStateListener(), this);

        PluginCommand abilityCommand = getCommand("ability");
        if (abilityCommand == null) {
            getLogger().severe("Command 'ability' is missing from plugin.yml. "
                    + "Disabling plugin to avoid broken startup state.");
            // sessionManager is already set by this point, so the onDisable that Bukkit runs on
            // disabling still clears sessions.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        abilityCommand.setExecutor(new AbilityCommand(loader, sessionManager, classesFolder));
        abilityCommand.setTabCompleter(new AbilityTabCompleter(loader));

        getLogger().info("Ability Plugin enabled.");
    }

    public MorphSessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager, for example on an exception in
        // an earlier step; otherwise clearAll receives every online player.
        if (sessionManager != null) {
            sessionManager.clearAll(getServer().getOnlinePlayers());
        }
        getLogger().info("Ability Plugin deactivated.");
    }
}
