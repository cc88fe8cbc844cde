/*
 * Turns on the caster's reflect state through the shared skill state manager, plays a crit burst
 * and a shield-block sound, and sets a cooldown that defaults to 16 seconds. It has no target or
 * failure case.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillStateManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ReflectSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        SkillStateManager.reflect(player, 4);
        player.getWorld().spawnParticle(
                Particle.CRIT, player.getLocation().add(0, 1, 0), 25, 0.6, 0.8, 0.6, 0.02);
        player.playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1f, 1.2f);
        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 16));
        ActionBarUtil.sendMessage(player, "skills.reflect.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
