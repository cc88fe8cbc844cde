/*
 * Static helpers shared by the command executors: joining arguments, printing class info and the
 * class list, the random-morph flow and the full reload sequence. sendClassInfo builds Adventure
 * components with fixed English labels, while the other helpers take their text from
 * MessageManager keys filled from placeholder maps. reloadClasses uses the plugin singleton, not
 * its parameters, for config and session state.
 */
package at.solmerel.abilityclass.command;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.model.TriggerConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.RandomAbilityUtils;
import at.solmerel.abilityclass.util.SkillUtils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AbilityCommandUtils {

    /**
     * Returns "" when args is null or startIndex is past the end. Null and blank elements are
     * skipped, so {"info","fire","","mage"} from index 1 gives "fire mage". The final trim only
     * affects the outer edges of the first and last kept words.
     */
    public static String joinArgs(String[] args, int startIndex) {
        if (args == null || startIndex >= args.length) {
            return "";
        }
        StringJoiner joiner = new StringJoiner(" ");
        for (int i = startIndex; i < args.length; i++) {
            if (args[i] != null && !args[i].isBlank()) {
                joiner.add(args[i]);
            }
        }
        return joiner.toString().trim();
    }

    /**
     * Attribute keys treated as already covered by the fixed lines in sendClassInfo; any key
     * outside this set is listed under Custom Attributes. "size" is excluded from that list but
     * has no fixed line of its own.
     */
    private static final Set<String> KNOWN_ATTRIBUTE_KEYS = Set.of(
            "health", "speed", "allowFlight", "flySpeed", "scale", "size", "stepHeight", "jumpBoost"
    );

    /**
     * Prints the fixed attributes through their getters whether or not they were configured, then
     * the extra attribute keys, then one line per skill. A null icon is shown as "STONE".
     */
    public static void sendClassInfo(CommandSender sender, MorphClass morph) {
        sender.sendMessage(Component.text("Class: ", NamedTextColor.GOLD)
                .append(Component.text(morph.getName(), NamedTextColor.AQUA)));
        if (morph.getDescription() != null && !morph.getDescription().isBlank()) {
            sender.sendMessage(Component.text(morph.getDescription(), NamedTextColor.GRAY));
        }
        sender.sendMessage(Component.text("ID: ", NamedTextColor.DARK_GRAY)
                .append(Component.text(morph.getId(), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text("Icon: ", NamedTextColor.DARK_GRAY)
                .append(Component.text(morph.getIcon() == null ? "STONE" : morph.getIcon().name(), NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("Attributes:", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text(" - health: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.getHealth()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(" - speed: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.getSpeed()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(" - allowFlight: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.isAllowFlight()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(" - flySpeed: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.getFlySpeed()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(" - scale: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.getScale()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(" - stepHeight: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.getStepHeight()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(" - jumpBoost: ", NamedTextColor.GREEN)
                .append(Component.text(String.valueOf(morph.getJumpBoost()), NamedTextColor.WHITE)));

        // Copies the keys so removeAll does not strip entries from the class's own attribute map.
        // The LinkedHashSet keeps the map's iteration order for the printed list.
        Set<String> extraKeys = new LinkedHashSet<>(morph.getAttributes().keySet());
        extraKeys.removeAll(KNOWN_ATTRIBUTE_KEYS);
        if (!extraKeys.isEmpty()) {
            sender.sendMessage(Component.text("Custom Attributes:", NamedTextColor.YELLOW));
            for (String key : extraKeys) {
                Object value = morph.getAttributes().get(key);
                sender.sendMessage(Component.text(" - " + key + ": ", NamedTextColor.GREEN)
                        .append(Component.text(String.valueOf(value), NamedTextColor.WHITE)));
            }
        }

        // Returns early, so a class without skills ends its output with this line.
        if (morph.getSkills().isEmpty()) {
            sender.sendMessage(Component.text("No skills configured.", NamedTextColor.RED));
            return;
        }
        sender.sendMessage(Component.text("Skills:", NamedTextColor.YELLOW));
        for (Map.Entry<String, SkillConfig> entry : morph.getSkills().entrySet()) {
            String key = entry.getKey();
            SkillConfig skill = entry.getValue();
            // A skill entry with no skill id still prints, showing "<missing>" in brackets.
            String skillId = skill.getSkill() == null ? "<missing>" : skill.getSkill();
            int cooldown = skill.getCooldown();
            String triggerText = formatTriggers(skill);
            sender.sendMessage(Component.text(" - " + key, NamedTextColor.GREEN)
                    .append(Component.text(" [" + skillId + "]", NamedTextColor.AQUA))
                    .append(Component.text(" | trigger: " + triggerText, NamedTextColor.GRAY))
                    .append(Component.text(" | cd: " + cooldown + "s", NamedTextColor.GRAY)));
        }
    }

    /**
     * A non-empty trigger list takes precedence over the single trigger field. List entries are
     * joined with ", ", so triggers "x slot=2" and "y" give "x slot=2, y". With neither set, the
     * result is "none".
     */
    private static String formatTriggers(SkillConfig skill) {
        if (skill.getTriggers() != null && !skill.getTriggers().isEmpty()) {
            return skill.getTriggers().stream()
                    .map(AbilityCommandUtils::formatTrigger)
                    .reduce((a, b) -> a + ", " + b)
                    .orElse("none");
        }
        if (skill.getTrigger() != null) {
            return formatTrigger(skill.getTrigger());
        }
        return "none";
    }

    /**
     * A null trigger or a blank type gives "none". Otherwise slot, item and biome are appended in
     * that order, each only when present: type "x" with slot 2 and item "stick" gives "x slot=2
     * item=stick".
     */
    private static String formatTrigger(TriggerConfig trigger) {
        if (trigger == null || trigger.getType() == null || trigger.getType().isBlank()) {
            return "none";
        }
        StringBuilder sb = new StringBuilder(trigger.getType());
        if (trigger.getSlot() != null) {
            sb.append(" slot=").append(trigger.getSlot());
        }
        if (trigger.getItem() != null && !trigger.getItem().isBlank()) {
            sb.append(" item=").append(trigger.getItem());
        }
        if (trigger.getBiome() != null && !trigger.getBiome().isBlank()) {
            sb.append(" biome=").append(trigger.getBiome());
        }
        return sb.toString();
    }

    /**
     * Sends the header and then one entry per loaded class in the loader's order. Map.of rejects
     * null values, which is why a null description is replaced by "".
     */
    public static void sendClassList(CommandSender sender, MorphClassLoader loader) {
        sender.sendMessage(MessageManager.get("commands.list.header"));
        for (MorphClass morph : loader.getAll()) {
            sender.sendMessage(MessageManager.get("commands.list.entry", Map.of(
                    "class", morph.getName(),
                    "description", morph.getDescription() == null ? "" : morph.getDescription()
            )));
        }
    }

    /**
     * "/ability random" and the randomizer item share this: the permission, a random class the
     * player may use other than the current one, and the messages. Returns whether a class was
     * applied.
     */
    public static boolean morphRandom(Player player, MorphClassLoader loader, MorphSessionManager sessionManager) {
        // The permission comes first, so without it no class is picked and false is returned.
        if (!player.hasPermission("ability.random.use")) {
            player.sendMessage(MessageManager.get("commands.random.no-permission"));
            return false;
        }
        MorphClass pick = RandomAbilityUtils.pickRandom(player, loader, sessionManager, true);
        // A null pick means no eligible class exists; the player is told and nothing changes.
        if (pick == null) {
            player.sendMessage(MessageManager.get("commands.random.none-available"));
            return false;
        }
        sessionManager.applyMorph(player, pick);
        player.sendMessage(MessageManager.get("commands.random.selected", Map.of("class", pick.getName())));
        return true;
    }

    /**
     * The order matters. Config is reloaded first, then class files are read from the folder, then
     * the skill cache and messages are reset. Only after that are live sessions refreshed against
     * the newly loaded classes, and the success message already uses the reloaded message text.
     * The reported counts are the loader's statistics from this load.
     */
    public static void reloadClasses(CommandSender sender, MorphClassLoader loader, File morphFolder) {
        AbilityClassPlugin plugin = AbilityClassPlugin.getInstance();
        plugin.reloadConfig();
        loader.loadAll(morphFolder);
        SkillUtils.clearCache();
        MessageManager.reload();
        plugin.getSessionManager().refreshAllFromLoader(plugin.getServer(), loader);
        sender.sendMessage(MessageManager.get("commands.reload.success", Map.of(
                "loaded", String.valueOf(loader.getLastLoadedCount()),
                "files", String.valueOf(loader.getLastFileCount()),
                "skipped", String.valueOf(loader.getLastSkippedCount())
        )));
    }

}
