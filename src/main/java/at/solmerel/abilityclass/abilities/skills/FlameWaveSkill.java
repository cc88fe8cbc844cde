/*
 * Casts a cone of flame in front of the player in two independent passes. The first pass only
 * draws particles in widening rows. The second damages, ignites and knocks back each living entity
 * in a forward cone. The cooldown is set last, after both passes and the cast effect.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillEffectUtils;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class FlameWaveSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Location origin = player.getLocation().add(0, 1, 0);
        Vector forward = player.getLocation().getDirection().setY(0).normalize();
        Vector lateral = new Vector(-forward.getZ(), 0, forward.getX()).normalize();

        for (int i = 1; i <= 6; i++) {
            // Each row widens with distance. Row 1 has an arc width of 0.92, and row 6, drawn 6.6
            // blocks ahead, has a width of 2.02.
            double arcWidth = 0.7 + i * 0.22;
            Location center = origin.clone().add(forward.clone().multiply(i * 1.1));
            for (int j = -2; j <= 2; j++) {
                // Five points per row are spaced by arcWidth × 0.45. In row 6, the outer points
                // sit 2 × 2.02 × 0.45 ≈ 1.82 blocks to either side.
                Location particleLoc = center.clone().add(lateral.clone().multiply(j * arcWidth * 0.45));
                player.getWorld().spawnParticle(Particle.FLAME, particleLoc, 9, 0.18, 0.15, 0.18, 0.01);
                player.getWorld().spawnParticle(Particle.SMOKE, particleLoc, 4, 0.15, 0.12, 0.15, 0.01);
            }
        }

        double maxRange = 7.5;
        // The 8-block query is wider than maxRange, so the 7.5-block cap on the full 3D distance
        // does the real limiting.
        for (LivingEntity target : player.getLocation().getNearbyLivingEntities(8)) {
            if (target.equals(player)) continue;
            Vector toTarget = target.getLocation().toVector().subtract(player.getLocation().toVector());
            double dist = toTarget.length();
            if (dist > maxRange || dist < 0.2) continue;

            Vector dir = toTarget.clone().setY(0).normalize();
            // A dot product of 0.45 or more means the target lies within about 63° of the
            // horizontal facing, so targets beside or behind the player are skipped.
            if (forward.dot(dir) < 0.45) continue;

            target.damage(6.0, player);
            // Math.max keeps any longer burn the target already has and only raises shorter ones
            // to 3 seconds.
            target.setFireTicks(Math.max(target.getFireTicks(), 60));

            // Away from the player, the push is 0.45 blocks per tick horizontally with a fixed
            // small lift of 0.18.
            Vector push = dir.multiply(0.45).setY(0.18);
            target.setVelocity(push);
        }

        SkillEffectUtils.playFlameWaveCast(player.getLocation());
        CooldownManager.setCooldown(player, skill, SkillUtils.getSkillCooldown(ability, skill, 10));
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
