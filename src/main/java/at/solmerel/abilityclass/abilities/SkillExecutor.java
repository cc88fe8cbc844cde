/*
 * Runs a player's configured skill by resolving their active morph class from the session manager,
 * picking the named skill config, reading its handler name and dispatching to the matching
 * SkillRegistry action. Each failed lookup sends the player a localized error and returns, so a
 * handler runs only when all four lookups succeed. The plugin reference is static and set by init
 * during enable; getPlugin returns null before that call.
 */
package at.solmerel.abilityclass.abilities;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SkillExecutor {

    private static JavaPlugin pluginInstance;

    public static void init(JavaPlugin plugin) {
        pluginInstance = plugin;
    }

    public static JavaPlugin getPlugin() {
        return pluginInstance;
    }

    /**
     * Looks up the skill config of the player's class and runs the registered handler
     * named by its "skill" property.
     */
    public static void execute(Player player, String abilityName, String skillConfigName, MorphSessionManager sessionManager) {
        MorphClass morph = sessionManager.getClass(player.getUniqueId());
        if (morph == null) {
            player.sendMessage(MessageManager.get("errors.unknown-morph-class"));
            return;
        }
        SkillConfig skillConf = morph.getSkills().get(skillConfigName);
        if (skillConf == null) {
            player.sendMessage(MessageManager.get("errors.unknown-skill", Map.of("skill", skillConfigName)));
            return;
        }
        String skillHandlerName = skillConf.getSkill();
        if (skillHandlerName == null || skillHandlerName.isBlank()) {
            player.sendMessage(MessageManager.get("errors.skill-missing-property",
                    Map.of("skill", skillConfigName)));
            return;
        }
        // The registry normalizes the handler name, so "Air_Walk" in a config finds the action
        // stored as "airwalk"; the error below names the handler, not the config key used above.
        SkillRegistry.SkillAction action = SkillRegistry.get(skillHandlerName);
        if (action == null) {
            player.sendMessage(MessageManager.get("errors.unknown-skill", Map.of("skill", skillHandlerName)));
            return;
        }
        action.execute(player, abilityName, skillConfigName);
    }
}
