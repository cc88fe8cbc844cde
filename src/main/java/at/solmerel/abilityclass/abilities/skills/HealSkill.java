/*
 * Heals the player by a configured amount, capped at their maximum health, unless the skill is on
 * cooldown; a successful heal then starts the cooldown, plays the skill's effects and reports the
 * amount on the action bar.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

public class HealSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        // An active cooldown ends the call with no heal, effects or message.
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        // A negative configured heal is clamped to 0, so the skill never damages.
        double heal = Math.max(0.0D, SkillUtils.getSkillConfigDouble(abilityName, skillName, "heal", 4.0D));
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        // 20 is used as the maximum when the player has no max-health attribute.
        double max = maxHealth != null ? maxHealth.getValue() : 20.0;
        // Health 18, heal 4 and max 20 give 20, not 22.
        player.setHealth(Math.min(max, player.getHealth() + heal));

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
        // The shown amount is the configured heal, not the health actually gained, so a player at
        // full health still sees it.
        ActionBarUtil.sendMessage(player, "skills.heal.success", Map.of("amount", String.valueOf(heal)));
    }
}
