/*
 * Silences the nearest player in front of the caster within 10 blocks for 4 seconds, with smoke, a
 * sound and action-bar messages for both players. The cooldown is set only on success. If nothing
 * is found, or the nearest living target is not a player, the caster gets a no-target message and
 * can try again at once.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillStateManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class SilenceSkill implements SkillRegistry.SkillAction {

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        LivingEntity target = SkillTargets.findNearestLivingTarget(player, 10.0D);
        // The pattern match binds only when the found entity is a player, and a null result also
        // fails it, so no separate null check is needed.
        if (target instanceof Player targetPlayer) {
            // Silenced for 4 seconds.
            SkillStateManager.silence(targetPlayer, 4);
            targetPlayer.getWorld().spawnParticle(Particle.SMOKE, targetPlayer.getEyeLocation(), 16, 0.25, 0.3, 0.25, 0.01);
            targetPlayer.playSound(targetPlayer.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 1f, 1.3f);
            CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 16));
            ActionBarUtil.sendMessage(player, "skills.silence.success", Map.of("target", targetPlayer.getName()));
            ActionBarUtil.sendMessage(targetPlayer, "skills.silence.affected");
            SkillUtils.playSkillEffects(player, abilityName, skillName);
            return;
        }

        ActionBarUtil.sendMessage(player, "skills.silence.no-target");
    }
}
