/*
 * Calls a meteor down onto a targeted spot. The spot is first a ground point within 25 blocks, and
 * if there is none, the location of an entity in the crosshair. A per-tick task moves the meteor
 * down from 14 blocks above, and when it arrives, impact damages nearby entities, knocks them back
 * and sets them on fire, then carves a crater with fire on its floor. The cooldown is set at cast
 * time, not at impact.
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
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MeteorSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) {
            return;
        }

        Location target = TargetingUtils.getGroundTarget(player, 25);
        if (target == null) {
            LivingEntity entityTarget = TargetingUtils.getEntityInCrosshair(player, 22.0, 0.72);
            if (entityTarget != null) {
                target = entityTarget.getLocation().clone();
            }
        }
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.meteor.no-target");
            return;
        }

        // Cloned so the entity's own location object is not shared with the task. The start point
        // is derived from this clone.
        final Location impactPoint = target.clone();
        final Location start = impactPoint.clone().add(0, 14, 0);
        SkillEffectUtils.playMeteorWarning(impactPoint);
        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1f, 0.8f);

        // Starts after an 8-tick warning delay and then runs every tick. It falls 0.85 per tick
        // from 14 above, and impact triggers at 0.8 above, so it needs 13.2 blocks. That gives
        // 12.75 after 15 ticks and 13.6 after 16, so impact comes on tick 16. The cap of 24 ticks
        // bounds the loop.
        new BukkitRunnable() {
            Location meteor = start.clone();
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                meteor.subtract(0, 0.85, 0);
                SkillEffectUtils.playMeteorTrail(meteor);
                // The whoosh sound plays only on even ticks, which halves how often it repeats.
                if (ticks % 2 == 0) {
                    impactPoint.getWorld().playSound(meteor, Sound.ENTITY_BLAZE_SHOOT, 0.6f, 0.55f);
                }
                if (meteor.getY() <= impactPoint.getY() + 0.8 || ticks > 24) {
                    impact(impactPoint, player);
                    cancel();
                }
            }
        }.runTaskTimer(AbilityClassPlugin.getInstance(), 8L, 1L);

        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 20));
        ActionBarUtil.sendMessage(player, "skills.meteor.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

    private void impact(Location impact, Player caster) {
        SkillEffectUtils.playMeteorImpact(impact);
        impact.getWorld().strikeLightningEffect(impact);
        // Power 2.2 with both flags false: no fire and no block damage from the explosion itself.
        // The crater is carved separately.
        impact.getWorld().createExplosion(impact, 2.2f, false, false);
        // Scans every living entity in the world and keeps those within 6 blocks; 36 is 6 squared.
        for (LivingEntity entity : impact.getWorld().getLivingEntities()) {
            if (entity.equals(caster)) {
                continue;
            }
            double distanceSquared = entity.getLocation().distanceSquared(impact);
            if (distanceSquared > 36) {
                continue;
            }
            // Strength falls linearly with squared distance. At 3 blocks, 9/36 gives strength 0.75
            // and 8·0.75+2 = 8 damage. At the edge, strength is 0 and damage is the flat 2.
            double strength = 1.0 - Math.min(distanceSquared / 36.0, 1.0);
            entity.damage(8.0 * strength + 2.0, caster);
            Vector knock = entity.getLocation().toVector().subtract(impact.toVector());
            // An entity standing exactly on the impact point would give a zero vector, which
            // cannot be normalized, so a tiny push along Z is used instead.
            if (knock.lengthSquared() < 0.0001) {
                knock = new Vector(0, 0, 0.01);
            }
            // Horizontal speed runs from 0.55 at the edge to 1.0 at the center. Then Y is replaced
            // with a lift from 0.5 to 0.85.
            knock = knock.normalize().multiply(0.55 + 0.45 * strength).setY(0.5 + 0.35 * strength);
            entity.setVelocity(knock);
            // Sets 60 ticks (3 seconds) of fire but keeps a longer burn the entity already has.
            entity.setFireTicks(Math.max(entity.getFireTicks(), 60));
            if (entity instanceof Player impactedPlayer) {
                SkillEffectUtils.applyScreenShake(impactedPlayer, 40, 24, 2);
            }
        }

        carveCrater(impact);
    }

    private void carveCrater(Location impact) {
        // Covers a 5×5 area on three layers, from one above the impact down to one below.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 1; y >= -1; y--) {
                    Location sample = impact.clone().add(x, y, z);
                    // Only the upper layer adds height to the distance, so the impact and lower
                    // layers are shaped by horizontal distance alone. For example, corner (2,2) is
                    // 2.83 and is kept intact, while (2,1) is 2.24 and is cleared at y 0 but not
                    // at y 1, where it measures 2.45.
                    double distance = Math.sqrt((x * x) + (z * z) + (Math.max(0, y) * Math.max(0, y)));
                    if (distance > 2.35) {
                        continue;
                    }
                    Block block = sample.getBlock();
                    if (block.getType().isAir() || block.getType() == Material.BEDROCK || block.getType() == Material.BARRIER) {
                        continue;
                    }
                    // The lowest layer is cleared only where the distance is under 1.5, which is
                    // the central 3×3, since (1,1) measures 1.41.
                    if (y < 0 && distance >= 1.5) {
                        continue;
                    }
                    // The false flag skips physics updates, so neighbouring blocks are not updated
                    // by the removal.
                    block.setType(Material.AIR, false);
                }
            }
        }

        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The crater clears this 3x3 down to one below the impact, so its floor lies two below.
                Block fireBlock = impact.clone().add(x, -2, z).getBlock();
                Block above = fireBlock.getLocation().add(0, 1, 0).getBlock();
                // Fire is placed only on a non-passable floor block whose space above is empty.
                if (!fireBlock.isPassable() && above.isEmpty()) {
                    above.setType(Material.FIRE, false);
                }
            }
        }
    }
}
