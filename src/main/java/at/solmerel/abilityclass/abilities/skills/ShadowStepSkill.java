package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ShadowStepSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) {
            return;
        }

        LivingEntity target = at.solmerel.abilityclass.util.TargetingUtils.getEntityInCrosshair(player, 32.0, 0.72);
        if (target == null) {
            target = at.solmerel.abilityclass.util.TargetingUtils.getNearestLivingTargetInFront(player, 20.0, 0.65);
        }
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.shadowstep.no-target");
            return;
        }

        org.bukkit.Location destination = at.solmerel.abilityclass.util.TargetingUtils.getLocationBehindTarget(target, 1.5);
        at.solmerel.abilityclass.util.SkillEffectUtils.playShadowStepCast(player.getLocation());
        player.teleport(destination);
        at.solmerel.abilityclass.util.SkillEffectUtils.playShadowStepCast(player.getLocation());
        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 12));
        ActionBarUtil.sendMessage(player, "skills.shadowstep.success", java.util.Map.of("target", target.getName()));
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
