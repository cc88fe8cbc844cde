/*
 * Teleports the caster 1.5 blocks behind a targeted living entity. It first tries the entity in
 * the crosshair within 32 blocks, and then the nearest one in front within 20. Cast effects play
 * at both the departure and arrival points, and the success message names the target.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillEffectUtils;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TargetingUtils;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ShadowStepSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) {
            return;
        }

        LivingEntity target = TargetingUtils.getEntityInCrosshair(player, 32.0, 0.72);
        if (target == null) {
            // The fallback looks at a shorter range when nothing is directly under the crosshair.
            target = TargetingUtils.getNearestLivingTargetInFront(player, 20.0, 0.65);
        }
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.shadowstep.no-target");
            return;
        }

        Location destination = TargetingUtils.getLocationBehindTarget(target, 1.5);
        // Runs before the teleport, so the effect marks the starting point. The matching call
        // after the teleport marks the destination.
        SkillEffectUtils.playShadowStepCast(player.getLocation());
        player.teleport(destination);
        SkillEffectUtils.playShadowStepCast(player.getLocation());
        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 12));
        ActionBarUtil.sendMessage(player, "skills.shadowstep.success", Map.of("target", target.getName()));
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
