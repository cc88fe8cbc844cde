/*
 * Pulls every living entity within 8 blocks toward the point where the player stands, after
 * drawing portal particles and a charge sound there. The cooldown and success message follow
 * whether or not anything was pulled.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class GravityFieldSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Location center = player.getLocation();
        player.getWorld().spawnParticle(Particle.PORTAL, center, 70, 2, 1, 2, 0.25);
        player.playSound(center, Sound.BLOCK_RESPAWN_ANCHOR_CHARGE, 1f, 0.7f);
        // The loop goes over every living entity in the world and filters by distance itself. A
        // squared distance over 64 means more than 8 blocks away.
        for (LivingEntity target : player.getWorld().getLivingEntities()) {
            if (target.equals(player) || target.getLocation().distanceSquared(center) > 64) continue;
            Vector pull = center.toVector().subtract(target.getLocation().toVector()).normalize().multiply(1.15);
            // The horizontal pull keeps its 1.15-scaled direction, while the vertical part is
            // always replaced by a lift of 0.25, so targets above the player are not dragged down.
            pull.setY(0.25);
            target.setVelocity(pull);
        }
        CooldownManager.setCooldown(player, skill, SkillUtils.getSkillCooldown(ability, skill, 14));
        ActionBarUtil.sendMessage(player, "skills.gravityfield.success");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
