/*
 * Sends a line of earth eruptions from the player toward an entity in the crosshair or, if there
 * is none, a ground point. launchSpikeLine either erupts once at the end point when the distance
 * is very short, or runs a repeating task that moves a cursor along the line. At each step the
 * cursor erupts at the centre and on both sides. eruptAt finds the ground under a point, plays the
 * burst, and damages and launches nearby living entities other than the caster.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillEffectUtils;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TargetingUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class EarthSpikeSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        LivingEntity target = TargetingUtils.getEntityInCrosshair(player, 18.0, 0.7);
        // An entity within 18 blocks is preferred, with a ground point within 14 as the fallback.
        // If there is neither, the cast stops before any cooldown is set.
        Location destination = target != null
                ? target.getLocation().clone()
                : TargetingUtils.getGroundTarget(player, 14.0);

        if (destination == null) {
            ActionBarUtil.sendMessage(player, "skills.earthspike.no-target");
            return;
        }

        Location start = player.getLocation().clone();
        start.setY(player.getLocation().getY());
        launchSpikeLine(player, start, destination);

        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 12));
        ActionBarUtil.sendMessage(player, "skills.earthspike.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

    private void launchSpikeLine(Player player, Location start, Location end) {
        Vector travel = end.toVector().subtract(start.toVector());
        // The line is capped at 14 blocks. Below 1.2 blocks, a single eruption at the end point
        // replaces it.
        double distance = Math.min(travel.length(), 14.0);
        if (distance < 1.2) {
            eruptAt(player, end);
            return;
        }
        Vector direction = travel.normalize();
        Vector step = direction.clone().multiply(1.15);
        // Crossing the direction with straight up gives a horizontal side vector. When the travel
        // is almost vertical the product is near zero, so the X axis is used instead.
        Vector computedSide = direction.clone().crossProduct(new Vector(0, 1, 0));
        if (computedSide.lengthSquared() < 0.0001) {
            computedSide = new Vector(1, 0, 0);
        }
        Vector side = computedSide.normalize().multiply(0.85);

        // Example: a distance of 14 gives ceil(14 / 1.15) = 13 steps, and 13 × 1.15 = 14.95
        // blocks, so the last step can go slightly past the end.
        int maxSteps = (int) Math.ceil(distance / 1.15);
        // Runs every 2 ticks, starting at once. The cursor moves before each eruption, so the
        // first one is a full step away from the player.
        new BukkitRunnable() {
            int index = 0;
            final Location cursor = start.clone();

            @Override
            public void run() {
                cursor.add(step);
                eruptAt(player, cursor);
                eruptAt(player, cursor.clone().add(side));
                eruptAt(player, cursor.clone().subtract(side));
                // On even steps (0, 2, 4…) two more eruptions are added 1.7 × 0.85 ≈ 1.45 blocks
                // to each side.
                if (index % 2 == 0) {
                    eruptAt(player, cursor.clone().add(side.clone().multiply(1.7)));
                    eruptAt(player, cursor.clone().subtract(side.clone().multiply(1.7)));
                }
                index++;
                if (index >= maxSteps) {
                    cancel();
                }
            }
        }.runTaskTimer(AbilityClassPlugin.getInstance(), 0L, 2L);
    }

    private void eruptAt(Player player, Location point) {
        Block ground = point.clone().subtract(0, 1, 0).getBlock();
        if (ground.getType().isAir()) {
            ground = point.getBlock().getRelative(0, -1, 0);
        }
        // The spike is centred on the block above the ground block. When that ground is air, DIRT
        // is used as the particle material.
        Location spike = ground.getLocation().add(0.5, 1.0, 0.5);
        Material particleMaterial = ground.getType().isAir() ? Material.DIRT : ground.getType();
        SkillEffectUtils.playEarthSpikeBurst(spike, particleMaterial);

        // Checks every living entity in the world and hits those within 1.5 blocks (2.25 squared)
        // of the spike centre. Eruptions overlap, so an entity can be hit several times in one
        // step, for 6 damage each time.
        for (LivingEntity entity : player.getWorld().getLivingEntities()) {
            if (entity.equals(player)) continue;
            if (entity.getLocation().distanceSquared(spike) > 2.25) continue;
            entity.damage(6.0, player);
            Vector knock = entity.getLocation().toVector().subtract(spike.toVector());
            // Knockback points from the spike to the entity. If the entity is almost exactly on
            // the spike, the player's horizontal facing is used instead. The result is scaled to
            // 0.3 with Y set to 0.9, so the launch is mostly upward.
            if (knock.lengthSquared() < 0.01) {
                knock = player.getLocation().getDirection().clone().setY(0);
            }
            entity.setVelocity(knock.normalize().multiply(0.3).setY(0.9));
        }
    }
}
