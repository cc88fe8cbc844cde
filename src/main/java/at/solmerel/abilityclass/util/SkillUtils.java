/*
 * Reads per-class skill settings from YAML files named after the ability in a classes folder and
 * caches each parsed file under a normalised name. Every getter builds the path
 * "skills.<skill>.<field>" and falls back to the supplied default when the key or file is missing.
 * playSkillEffects turns configured particle and sound names into a short burst at the player.
 * getSkillConfig instead looks the skill up on the player's current morph class through the
 * session manager. Cached files are never reread, so setClassConfigFolder or clearCache has to run
 * after files change.
 */
package at.solmerel.abilityclass.util;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;

import java.io.File;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class SkillUtils {

    /**
     * Keyed by normalizeAbilityName, so "Mage", "mage.yml" and " MAGE " share one entry.
     */
    private static final Map<String, YamlConfiguration> CONFIG_CACHE = new ConcurrentHashMap<>();
    /**
     * Volatile so a folder set on one thread is seen by loads running on another.
     */
    private static volatile File classConfigFolder;
    /**
     * Particles a config may name directly; any other valid particle name is replaced by DUST in
     * resolveSafeConfigParticle.
     */
    private static final Set<Particle> SAFE_CONFIG_PARTICLES = EnumSet.of(
            Particle.DUST,
            Particle.CLOUD,
            Particle.END_ROD,
            Particle.CRIT,
            Particle.ENCHANT,
            Particle.ELECTRIC_SPARK,
            Particle.FLAME,
            Particle.SOUL_FIRE_FLAME,
            Particle.SMOKE,
            Particle.HEART,
            Particle.PORTAL,
            Particle.REVERSE_PORTAL,
            Particle.HAPPY_VILLAGER,
            Particle.SNOWFLAKE,
            Particle.WAX_ON,
            Particle.DAMAGE_INDICATOR,
            Particle.LAVA,
            Particle.CAMPFIRE_COSY_SMOKE
    );

    private SkillUtils() {
    }

    /**
     * Play visual/audio effects configured for a skill.
     */
    public static void playSkillEffects(Player player, String abilityName, String skillConfigName) {
        YamlConfiguration config = getClassConfig(abilityName);
        String path = skillPath(skillConfigName);

        String particleName = config.getString(path + "particle", null);
        String soundName = config.getString(path + "sound", null);

        if (particleName != null && !particleName.isEmpty()) {
            // A name made only of spaces passes the isEmpty check and is resolved to CLOUD.
            Particle particle = resolveSafeConfigParticle(particleName);
            // DUST needs DustOptions data, so it gets white at size 1.0; this also covers names
            // swapped to DUST because they are outside the set.
            if (particle == Particle.DUST) {
                player.getWorld().spawnParticle(
                        Particle.DUST,
                        player.getLocation(),
                        20,
                        0.5,
                        1.0,
                        0.5,
                        0.0,
                        new Particle.DustOptions(Color.fromRGB(255, 255, 255), 1.0f)
                );
            } else {
                player.getWorld().spawnParticle(particle, player.getLocation(), 20, 0.5, 1.0, 0.5, 0.05);
            }
        }

        if (soundName != null && !soundName.isEmpty()) {
            try {
                // Sound names are upper-cased but not trimmed, so surrounding spaces make the
                // lookup fail and the sound is skipped.
                Sound sound = Sound.valueOf(soundName.toUpperCase(Locale.ROOT));
                player.getWorld().playSound(player.getLocation(), sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException ignored) {
                // Invalid config values should not hard-fail ability execution.
            }
        }
    }

    /**
     * Read skill cooldown (base path first, then trigger.cooldown, then the first usable entry in triggers).
     */
    public static int getSkillCooldown(String abilityName, String skillConfigName, int defaultCd) {
        YamlConfiguration config = getClassConfig(abilityName);
        String basePath = skillPath(skillConfigName);
        String triggerCooldownPath = basePath + "trigger.cooldown";

        // contains is checked first so an explicit cooldown of 0 at the base path still wins over
        // trigger settings.
        if (config.contains(basePath + "cooldown")) {
            return config.getInt(basePath + "cooldown", defaultCd);
        }
        if (config.contains(triggerCooldownPath)) {
            return config.getInt(triggerCooldownPath, defaultCd);
        }
        // Entries without a usable cooldown are skipped; for example, triggers [{cooldown: "x"},
        // {cooldown: 7.9}] yields 7, because the string fails to parse and intValue truncates the
        // number.
        for (Map<?, ?> trigger : config.getMapList(basePath + "triggers")) {
            Object cooldown = trigger.get("cooldown");
            if (cooldown instanceof Number number) {
                return number.intValue();
            }
            if (cooldown != null) {
                try {
                    return Integer.parseInt(String.valueOf(cooldown));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return defaultCd;
    }

    public static String getSkillConfigValue(String abilityName, String skillConfigName, String field, String defaultValue) {
        YamlConfiguration config = getClassConfig(abilityName);
        return config.getString(skillPath(skillConfigName) + field, defaultValue);
    }

    public static int getSkillConfigInt(String abilityName, String skillConfigName, String field, int defaultValue) {
        YamlConfiguration config = getClassConfig(abilityName);
        return config.getInt(skillPath(skillConfigName) + field, defaultValue);
    }

    public static double getSkillConfigDouble(String abilityName, String skillConfigName, String field, double defaultValue) {
        YamlConfiguration config = getClassConfig(abilityName);
        return config.getDouble(skillPath(skillConfigName) + field, defaultValue);
    }

    public static boolean getSkillConfigBoolean(String abilityName, String skillConfigName, String field, boolean defaultValue) {
        YamlConfiguration config = getClassConfig(abilityName);
        return config.getBoolean(skillPath(skillConfigName) + field, defaultValue);
    }

    /**
     * Set folder for class configs and clear the cache.
     */
    public static void setClassConfigFolder(File folder) {
        classConfigFolder = folder;
        // Clearing stops configs read from the old folder from being served after the switch.
        clearCache();
    }

    public static void clearCache() {
        CONFIG_CACHE.clear();
    }

    public static SkillConfig getSkillConfig(MorphSessionManager sessionManager, Player player, String skillConfigName) {
        MorphClass morph = sessionManager.getClass(player.getUniqueId());
        if (morph == null) {
            return null;
        }
        // Returns null both when the player has no morph class and when that class has no skill
        // under this name.
        return morph.getSkills().get(skillConfigName);
    }

    private static Particle resolveSafeConfigParticle(String particleName) {
        if (particleName == null || particleName.isBlank()) {
            return Particle.CLOUD;
        }
        try {
            Particle particle = Particle.valueOf(particleName.trim().toUpperCase(Locale.ROOT));
            return SAFE_CONFIG_PARTICLES.contains(particle) ? particle : Particle.DUST;
        } catch (IllegalArgumentException ignored) {
            return Particle.CLOUD;
        }
    }

    private static String skillPath(String skillConfigName) {
        return "skills." + skillConfigName + ".";
    }

    private static YamlConfiguration getClassConfig(String abilityName) {
        String key = normalizeAbilityName(abilityName);
        // computeIfAbsent loads each name once; a missing file gives an empty configuration that
        // stays cached until clearCache.
        return CONFIG_CACHE.computeIfAbsent(key, SkillUtils::loadClassConfig);
    }

    private static YamlConfiguration loadClassConfig(String abilityName) {
        File folder = classConfigFolder;
        // With no folder set, the first load derives "<data folder>/classes" from the plugin and
        // keeps it for later loads.
        if (folder == null && AbilityClassPlugin.getInstance() != null) {
            folder = new File(AbilityClassPlugin.getInstance().getDataFolder(), "classes");
            classConfigFolder = folder;
        }

        // Without a plugin instance a relative path under the working directory is used.
        File configFile = folder != null
                ? new File(folder, abilityName + ".yml")
                : new File("plugins/AbilityClass/classes/" + abilityName + ".yml");

        return YamlConfiguration.loadConfiguration(configFile);
    }

    private static String normalizeAbilityName(String abilityName) {
        if (abilityName == null) {
            return "";
        }
        String normalized = abilityName.toLowerCase(Locale.ROOT).trim();
        // Lower-casing and trimming first lets a ".YML" suffix with spaces around it be stripped
        // as well; for example, " Rogue.YML" becomes "rogue".
        return normalized.endsWith(".yml") ? normalized.substring(0, normalized.length() - 4) : normalized;
    }
}
