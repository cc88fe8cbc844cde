/*
 * Doubles the player's size through the scale attribute and resets it 5 seconds later with a
 * delayed task. The cooldown is stored first. Players without the attribute still get the success
 * message and effects, just without the size change.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GrowSelfSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 14);
        CooldownManager.setCooldown(player, skill, cooldown);
        AttributeInstance scale = player.getAttribute(Attribute.SCALE);
        if (scale != null) {
            // The captured attribute instance is reused by the delayed task, so the reset reaches
            // the same player.
            scale.setBaseValue(2.0);
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The reset writes a fixed 1.0, not the value that was there before.
                    scale.setBaseValue(1.0);
                }
            }.runTaskLater(AbilityClassPlugin.getInstance(), 20L * 5);
        }
        ActionBarUtil.sendMessage(player, "skills.growself.success");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
