/*
 * Starts a wall run only when the caster touches a runnable wall, as judged by SkillStateListener.
 * The same duration value goes both to SkillStateManager to begin the run and to
 * SkillStateListener to schedule its end. The cooldown has a fallback of 10.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.listener.SkillStateListener;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillStateManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class WallRunSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        // No cooldown is set when there is no wall, so the player can try again at once.
        if (!SkillStateListener.isTouchingRunnableWall(player)) {
            ActionBarUtil.sendMessage(player, "skills.wallrun.no-wall");
            return;
        }
        // This one value is passed to both the start and the scheduled end, so changing it changes
        // both.
        int duration = 4;
        SkillStateManager.wallRun(player, duration);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 20, 0.4, 0.2, 0.4, 0.02);
        player.playSound(player.getLocation(), Sound.ENTITY_BREEZE_JUMP, 1, 1.15f);
        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 10));
        ActionBarUtil.sendMessage(player, "skills.wallrun.success");
        SkillStateListener.scheduleWallRunEnd(player, duration);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
