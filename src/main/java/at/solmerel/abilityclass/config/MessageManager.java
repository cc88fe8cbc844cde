/*
 * Loads player-facing message texts from a language file in the plugin data folder and returns
 * them with '&' colour codes translated. init must run first: it sets the shared plugin reference,
 * copies the bundled language files out, then calls reload. reload picks the file for the
 * configured language and also reads the English file bundled in the jar as a fallback. Lookups
 * check the selected file, then the bundled fallback, then return the key itself.
 */
package at.solmerel.abilityclass.config;

import at.solmerel.abilityclass.AbilityClassPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class MessageManager {

    private static AbilityClassPlugin plugin;
    private static File file;
    private static FileConfiguration config;
    private static FileConfiguration fallbackConfig;
    /**
     * Keys already warned about since the last reload, so each missing key is logged once rather
     * than on every lookup.
     */
    private static final Set<String> warnedMissingKeys = new HashSet<>();

    private MessageManager() {}

    public static void init(AbilityClassPlugin plugin) {
        MessageManager.plugin = plugin;
        ensureDefaultLanguageFiles(plugin);
        reload();
    }

    public static void reload() {
        if (plugin == null) return;
        String language = plugin.getConfig().getString("language", "en");
        // The code is trimmed and lower-cased, so a setting of " DE " selects messages_de.yml.
        language = language == null ? "en" : language.trim().toLowerCase(Locale.ROOT);

        file = new File(plugin.getDataFolder(), "messages_" + language + ".yml");
        if (!file.exists()) {
            File fallback = new File(plugin.getDataFolder(), "messages.yml");
            // When neither file exists, the language-specific path stays selected, so save would
            // write a new file there.
            file = fallback.exists() ? fallback : file;
        }

        config = YamlConfiguration.loadConfiguration(file);
        // Clearing here lets a reload report a still-missing key once more.
        warnedMissingKeys.clear();
        fallbackConfig = loadBundledFallback(plugin, "messages_en.yml");
        if (fallbackConfig == null) {
            fallbackConfig = loadBundledFallback(plugin, "messages.yml");
        }
    }

    public static String get(String path) {
        if (config != null && config.contains(path)) {
            return color(config.getString(path, path));
        }
        if (fallbackConfig != null && fallbackConfig.contains(path)) {
            warnMissingKey(path);
            return color(fallbackConfig.getString(path, path));
        }
        // With no match anywhere the key becomes the text, so get("gui.title") returns "gui.title"
        // coloured.
        warnMissingKey(path);
        return color(path);
    }

    public static String get(String path, Map<String, String> placeholders) {
        String message = get(path);
        if (placeholders == null || placeholders.isEmpty()) {
            return message;
        }

        // Each {key} token is replaced in the map's iteration order, and null values become empty
        // text. If a value itself contains a token, whether that token is also replaced depends on
        // that order.
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            message = message.replace("{" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue());
        }
        return message;
    }

    private static void warnMissingKey(String path) {
        if (plugin == null || path == null || path.isBlank()) {
            return;
        }
        if (warnedMissingKeys.add(path)) {
            plugin.getLogger().warning("Missing message key in selected language: " + path);
        }
    }

    /**
     * Unlike get, list lookups log no warning and give an empty list when neither file has the
     * key.
     */
    public static List<String> getList(String path) {
        if (config != null && config.contains(path)) {
            return config.getStringList(path)
                    .stream()
                    .map(MessageManager::color)
                    .toList();
        }
        if (fallbackConfig != null && fallbackConfig.contains(path)) {
            return fallbackConfig.getStringList(path)
                    .stream()
                    .map(MessageManager::color)
                    .toList();
        }
        return Collections.emptyList();
    }

    public static String color(String input) {
        return input == null ? "" : ChatColor.translateAlternateColorCodes('&', input);
    }

    public static void save() throws IOException {
        if (config != null && file != null) {
            config.save(file);
        }
    }

    private static void ensureDefaultLanguageFiles(AbilityClassPlugin plugin) {
        // The false flag keeps copies already in the data folder, so edited files survive
        // restarts.
        plugin.saveResource("messages.yml", false);
        plugin.saveResource("messages_en.yml", false);
        plugin.saveResource("messages_de.yml", false);
    }

    private static FileConfiguration loadBundledFallback(AbilityClassPlugin plugin, String resourcePath) {
        // Reads the file bundled in the jar as UTF-8. A missing resource or a failure while
        // closing the stream yields null, which get and getList treat as having no fallback.
        try (InputStream in = plugin.getResource(resourcePath)) {
            if (in == null) {
                return null;
            }
            return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            return null;
        }
    }
}
