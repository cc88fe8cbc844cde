/*
 * Damages and knocks back every other living entity within 5.5 blocks of the caster, measured from
 * a copy of the caster's position taken when the slam effect plays. The cooldown and shared skill
 * effects come last, and a skill still on cooldown does nothing.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillEffectUtils;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ShockwaveSlamSkill implements SkillRegistry.SkillAction {

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;

        final Location center = player.getLocation().clone();
        SkillEffectUtils.playShockwaveSlam(center);

        player.getLocation().getNearbyLivingEntities(5.5).forEach(target -> {
            if (target.equals(player))
                return;
            // 30.25 is 5.5 squared, so the sphere query is checked against the saved centre
            // without a square root.
            if (target.getLocation().distanceSquared(center) > 30.25)
                return;
            Vector away = target.getLocation().toVector().subtract(center.toVector());
            // An entity standing almost on the centre gives a near-zero vector with no usable
            // direction, so the caster's look direction, flattened to horizontal, is used instead.
            if (away.lengthSquared() < 0.01)
                away = player.getLocation().getDirection().clone().setY(0);
            target.damage(7.0, player);
            // Y is overwritten with a fixed lift of 0.65 after normalizing, so every target gets
            // the same height whatever its offset from the centre.
            target.setVelocity(away.normalize().multiply(0.95).setY(0.65));
        });

        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 12));
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
