/*
 * Reads every .yml file in a folder into a MorphClass per file, keyed by the lowercase file name
 * without its extension, and builds an alias table so lookups work by id or display name in
 * several spellings. loadAll clears all state first, so each call replaces the previous result
 * instead of merging, and get and getAll only see what the latest loadAll stored. Per file it
 * reads name, description, icon, attributes and skills; each skill's buffs, effects, cooldown and
 * triggers go through static helpers that coerce loose YAML values to typed ones with fallbacks.
 * Problems go to warn, which does nothing without a logger, and three counters record files seen,
 * loaded and skipped.
 */
package at.solmerel.abilityclass.loader;

import at.solmerel.abilityclass.model.AttributeBuffEntry;
import at.solmerel.abilityclass.model.EffectEntry;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.model.TriggerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MorphClassLoader {

    /**
     * Insertion order follows the sorted file order, so getAll returns classes in case-insensitive
     * file-name order.
     */
    private final Map<String, MorphClass> loaded = new LinkedHashMap<>();
    /**
     * Several keys point to the same class; on a collision the later put wins, so a file sorted
     * later can take over an alias of an earlier class, for example when two files share a display
     * name.
     */
    private final Map<String, MorphClass> aliases = new HashMap<>();
    private final Logger logger;
    private int lastFileCount;
    private int lastLoadedCount;
    private int lastSkippedCount;

    /**
     * Without a logger every warning is dropped silently.
     */
    public MorphClassLoader() {
        this(null);
    }

    public MorphClassLoader(Logger logger) {
        this.logger = logger;
    }

    public void loadAll(File folder) {
        loaded.clear();
        aliases.clear();
        lastFileCount = 0;
        lastLoadedCount = 0;
        lastSkippedCount = 0;

        // listFiles returns null when the path is not a readable directory, and the early return
        // then leaves all counts at zero.
        if (!folder.exists()) folder.mkdirs();
        File[] files = folder.listFiles((d, n) -> n.endsWith(".yml"));
        if (files == null) return;
        // listFiles has no defined order, so sorting makes the load order, and with it which class
        // wins an alias collision, the same on every run.
        Arrays.sort(files, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
        lastFileCount = files.length;

        for (File file : files) {
            String fileName = file.getName();
            // The filter only passes names ending in ".yml", so the first branch is the one taken;
            // "Fire_Mage.yml" gives the id "fire_mage". Because the filter is case-sensitive,
            // "X.YML" is never listed.
            String classId = fileName.endsWith(".yml")
                    ? fileName.substring(0, fileName.length() - 4).toLowerCase(Locale.ROOT)
                    : fileName.toLowerCase(Locale.ROOT);
            try {
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                MorphClass morph = new MorphClass();
                morph.setId(classId);
                morph.setName(config.getString("name", classId));
                morph.setDescription(config.getString("description", ""));
                String configuredIcon = config.getString("icon", "STONE");
                // Unknown names fall back to STONE with a warning instead of failing the whole
                // file.
                Material icon = Material.matchMaterial(configuredIcon);
                if (icon == null) {
                    warn("Invalid icon material '" + configuredIcon + "' in class file " + fileName + ". Falling back to STONE.");
                    icon = Material.STONE;
                }
                morph.setIcon(icon);

                // getValues(true) is deep, so a nested block such as a: {b: 1} yields both "a" and
                // "a.b"; the typed getters in MorphClass only read top-level keys like "health".
                morph.setAttributes(config.getConfigurationSection("attributes") != null
                    ? config.getConfigurationSection("attributes").getValues(true) : new HashMap<>());

                Map<String, SkillConfig> skills = new LinkedHashMap<>();
                if (config.isConfigurationSection("skills")) {
                        // getKeys(false) returns only the direct children, so each key is one
                        // skill name, and the LinkedHashMap keeps the file's order.
                        for (String key : Objects.requireNonNull(config.getConfigurationSection("skills")).getKeys(false)) {
                      ConfigurationSection skillSection = config.getConfigurationSection("skills." + key);
                      if (skillSection == null) continue;
                      SkillConfig sc = new SkillConfig();
                      sc.setSkill(skillSection.getString("skill"));
                            // A missing skill id is only warned about; the skill is still built
                            // and stored.
                            if (sc.getSkill() == null || sc.getSkill().isBlank()) {
                                warn("Skill '" + key + "' in class file " + fileName + " is missing a skill id.");
                            }
                            sc.setCooldown(resolveSkillCooldown(skillSection));
                      sc.setParticle(skillSection.getString("particle"));
                      sc.setSound(skillSection.getString("sound"));
                      sc.setDuration(skillSection.getInt("duration", 0));
                      sc.setMob(skillSection.getString("mob"));
                      sc.setAmount(skillSection.getInt("amount", 1));
                      sc.setItem(skillSection.getString("item"));
                      sc.setName(skillSection.getString("name"));
                      sc.setBuffs(parseBuffs(skillSection.getMapList("buffs")));
                      sc.setEffects(parseEffects(skillSection.getMapList("effects")));

                            List<TriggerConfig> triggerList = new ArrayList<>();
                            // A "triggers" list takes precedence, so a "trigger" section next to
                            // it is ignored. List entries without a type are dropped, and the list
                            // is set even when it ends up empty.
                            if (skillSection.isList("triggers")) {
                                List<Map<?, ?>> triggerMaps = skillSection.getMapList("triggers");
                                for (Map<?, ?> triggerMap : triggerMaps) {
                                    TriggerConfig tc = mapToTriggerConfig(triggerMap, fileName, key);
                                    if (tc != null) {
                                        triggerList.add(tc);
                                    }
                                }
                                sc.setTriggers(triggerList);
                            } else if (skillSection.isConfigurationSection("trigger")) {
                                ConfigurationSection triggerSec = skillSection.getConfigurationSection("trigger");
                                if (triggerSec != null) {
                                    String triggerType = triggerSec.getString("type");
                                    if (triggerType != null && !triggerType.isBlank()) {
                                        TriggerConfig tc = new TriggerConfig();
                                        tc.setType(triggerType);
                                        // Optional fields are only set when present, so absent
                                        // keys keep TriggerConfig's defaults.
                                        if (triggerSec.contains("slot")) tc.setSlot(triggerSec.getInt("slot"));
                                        if (triggerSec.contains("item")) tc.setItem(triggerSec.getString("item"));
                                        if (triggerSec.contains("biome")) tc.setBiome(triggerSec.getString("biome"));
                                        sc.setTrigger(tc);
                                    } else {
                                        warn("Skill '" + key + "' in class file " + fileName + " has a trigger section without a type.");
                                    }
                                }
                            } else {
                                warn("Skill '" + key + "' in class file " + fileName + " has no trigger or triggers section.");
                            }
                            // The skill is stored even when it has no usable trigger, since the
                            // missing-trigger cases only warn.
                            skills.put(key, sc);
                    }
                }
                morph.setSkills(skills);

                loaded.put(classId, morph);
                // For id "fire_mage" and name "Fire Mage" the aliases become "fire_mage", "fire
                // mage" and "firemage", all pointing to this class.
                aliases.put(classId, morph);
                String displayName = morph.getName();
                if (displayName != null && !displayName.isBlank()) {
                    aliases.put(displayName.toLowerCase(Locale.ROOT), morph);
                    aliases.put(normalizeKey(displayName), morph);
                }
                aliases.put(normalizeKey(classId), morph);
                lastLoadedCount++;
            } catch (Exception ex) {
                lastSkippedCount++;
                warn("Failed to load class file " + fileName + ": " + ex.getMessage());
            }
        }

        // Each loop pass increments exactly one of the loaded and skipped counters, so the
        // difference here is zero; the max keeps loaded plus skipped from ever falling below the
        // file count.
        lastSkippedCount += Math.max(0, lastFileCount - lastLoadedCount - lastSkippedCount);
    }

    /**
     * A missing or empty list gives an immutable empty list. Operation defaults to ADD_NUMBER when
     * missing or blank, and "duration" wins over "durationSeconds": {duration: "x",
     * durationSeconds: 5} gives asInt("x", 5), which fails to parse and returns 5.
     */
    private static List<AttributeBuffEntry> parseBuffs(List<Map<?, ?>> mapList) {
        if (mapList == null || mapList.isEmpty()) return Collections.emptyList();
        List<AttributeBuffEntry> out = new ArrayList<>();
        for (Map<?, ?> map : mapList) {
            AttributeBuffEntry e = new AttributeBuffEntry();
            e.setAttribute(asString(map.get("attribute")));
            e.setOperation(asStringOrDefault(map.get("operation"), "ADD_NUMBER"));
            e.setAmount(asDouble(map.get("amount"), 0.0));
            e.setDurationSeconds(asInt(map.get("duration"), asInt(map.get("durationSeconds"), 0)));
            out.add(e);
        }
        return out;
    }

    /**
     * When omitted, ambient defaults to true while particles and icon default to false.
     */
    private static List<EffectEntry> parseEffects(List<Map<?, ?>> mapList) {
        if (mapList == null || mapList.isEmpty()) return Collections.emptyList();
        List<EffectEntry> out = new ArrayList<>();
        for (Map<?, ?> map : mapList) {
            EffectEntry e = new EffectEntry();
            e.setType(asString(map.get("type")));
            e.setDuration(asInt(map.get("duration"), 0));
            e.setAmplifier(asInt(map.get("amplifier"), 0));
            e.setAmbient(asBoolean(map.get("ambient"), true));
            e.setParticles(asBoolean(map.get("particles"), false));
            e.setIcon(asBoolean(map.get("icon"), false));
            out.add(e);
        }
        return out;
    }

    /**
     * Non-string values are stringified, so 5 becomes "5"; null stays null.
     */
    private static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static String asStringOrDefault(Object value, String fallback) {
        String out = asString(value);
        return out == null || out.isBlank() ? fallback : out;
    }

    /**
     * Numbers are truncated, so 2.9 gives 2, but the string "2.9" fails Integer.parseInt and
     * returns the fallback.
     */
    private static int asInt(Object value, int fallback) {
        if (value instanceof Number n) return n.intValue();
        if (value == null) return fallback;
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static double asDouble(Object value, double fallback) {
        if (value instanceof Number n) return n.doubleValue();
        if (value == null) return fallback;
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Any string other than a case-insensitive "true" yields false rather than the fallback, so
     * "yes" gives false even when the fallback is true.
     */
    private static boolean asBoolean(Object value, boolean fallback) {
        if (value instanceof Boolean b) return b;
        if (value == null) return fallback;
        return Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Checks a top-level "cooldown" first, then "trigger.cooldown", then the first "triggers"
     * entry with a non-negative cooldown; [{cooldown: -5}, {cooldown: 3}] gives 3. The -1 fallback
     * marks entries without a parsable cooldown so they are skipped, and 0 is returned when
     * nothing matches.
     */
    private static int resolveSkillCooldown(ConfigurationSection skillSection) {
        if (skillSection == null) return 0;
        if (skillSection.contains("cooldown")) return skillSection.getInt("cooldown", 0);
        if (skillSection.contains("trigger.cooldown")) return skillSection.getInt("trigger.cooldown", 0);
        if (skillSection.isList("triggers")) {
            List<Map<?, ?>> triggerMaps = skillSection.getMapList("triggers");
            for (Map<?, ?> triggerMap : triggerMaps) {
                int cooldown = asInt(triggerMap.get("cooldown"), -1);
                if (cooldown >= 0) return cooldown;
            }
        }
        return 0;
    }

    /**
     * Returns null for entries without a type so the caller can drop them; a non-numeric slot
     * becomes 0 through asInt.
     */
    private TriggerConfig mapToTriggerConfig(Map<?, ?> triggerMap, String fileName, String skillKey) {
        if (triggerMap.get("type") == null || String.valueOf(triggerMap.get("type")).isBlank()) {
            warn("Trigger in skill '" + skillKey + "' from class file " + fileName + " is missing a type and will be skipped.");
            return null;
        }
        TriggerConfig tc = new TriggerConfig();
        tc.setType(String.valueOf(triggerMap.get("type")));
        if (triggerMap.containsKey("slot")) tc.setSlot(asInt(triggerMap.get("slot"), 0));
        if (triggerMap.containsKey("item")) tc.setItem(String.valueOf(triggerMap.get("item")));
        if (triggerMap.containsKey("biome")) tc.setBiome(String.valueOf(triggerMap.get("biome")));
        return tc;
    }

    private void warn(String message) {
        if (logger != null) {
            logger.warning(message);
        }
    }

    /**
     * Tries the plain lowercase name first, then the normalized form: "FIRE-MAGE" misses as
     * "fire-mage" but hits as "firemage".
     */
    public MorphClass get(String name) {
        if (name == null) return null;
        MorphClass direct = aliases.get(name.toLowerCase(Locale.ROOT));
        return direct != null ? direct : aliases.get(normalizeKey(name));
    }

    /**
     * Removes every run of spaces, underscores and hyphens after lowercasing, so "Fire _ Mage" and
     * "fire-mage" both become "firemage".
     */
    private static String normalizeKey(String input) {
        return input == null ? "" : input.toLowerCase(Locale.ROOT).replaceAll("[ _-]+", "");
    }

    /**
     * Returns a live view of the map, which changes when the next loadAll clears and refills it.
     */
    public Collection<MorphClass> getAll() {
        return loaded.values();
    }

    /**
     * These counters describe only the most recent loadAll call.
     */
    public int getLastFileCount() {
        return lastFileCount;
    }

    public int getLastLoadedCount() {
        return lastLoadedCount;
    }

    public int getLastSkippedCount() {
        return lastSkippedCount;
    }
}
