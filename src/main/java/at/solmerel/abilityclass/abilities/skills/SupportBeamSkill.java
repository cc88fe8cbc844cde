/*
 * Fires a beam along the caster's view and heals the entity the trace reports as hit. On a miss it
 * heals the caster instead when self_on_miss is on, which is the default. Tracing, rendering,
 * healing and effects come from AbstractBeamSkill, and this class reads range, heal and
 * self_on_miss from the skill config. The cooldown is set only once someone has been healed.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class SupportBeamSkill extends AbstractBeamSkill {

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        // Range is clamped to at least 1, so a zero or negative config value still gives a beam to
        // trace.
        int range = Math.max(1, SkillUtils.getSkillConfigInt(abilityName, skillName, "range", 24));
        BeamTrace trace = traceBeam(player, abilityName, skillName, range);
        renderBeam(trace, abilityName, skillName, "80,200,255");

        boolean selfOnMiss = SkillUtils.getSkillConfigBoolean(abilityName, skillName, "self_on_miss", true);
        LivingEntity target = trace.hitEntity() != null ? trace.hitEntity() : (selfOnMiss ? player : null);

        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.supportbeam.no-target");
            return;
        }

        // Negative heal values are clamped to 0, so the heal can never be below zero.
        double heal = Math.max(0.0D, SkillUtils.getSkillConfigDouble(abilityName, skillName, "heal", 4.0D));
        healTarget(target, heal);
        applyConfiguredEffects(target, abilityName, skillName);
        target.getWorld().spawnParticle(Particle.HEART, target.getLocation().add(0.0D, 1.0D, 0.0D), 6, 0.25, 0.25, 0.25, 0.01);

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 12);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
        if (target.equals(player)) {
            ActionBarUtil.sendMessage(player, "skills.supportbeam.self");
        } else {
            ActionBarUtil.sendMessage(player, "skills.supportbeam.target", Map.of("target", target.getName()));
        }
    }
}
