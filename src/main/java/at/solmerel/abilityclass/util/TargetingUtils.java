/*
 * Picks skill targets from a player's view: an exact ray hit, a best-aligned fallback, the nearest
 * entity in a forward cone, the looked-at block or the ground point above it, a point behind a
 * target, and all living entities along the view line. The entity pickers require line of sight
 * except the line sweep, which collects whatever lies along the path. getEntityInCrosshair builds
 * on getDirectLivingTarget, and getGroundTarget builds on getTargetBlock.
 */
package at.solmerel.abilityclass.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public final class TargetingUtils {

    private TargetingUtils() {}

    public static LivingEntity getDirectLivingTarget(Player player, double range) {
        // The filter leaves out the caster, since the ray starts inside the player's own box.
        RayTraceResult trace = player.getWorld().rayTraceEntities(
                player.getEyeLocation(),
                player.getEyeLocation().getDirection(),
                range,
                entity -> entity instanceof LivingEntity living && !living.equals(player)
        );
        // The entity ray passes through blocks, so a hit behind a wall is checked for line of sight.
        return trace != null && trace.getHitEntity() instanceof LivingEntity living && player.hasLineOfSight(living) ? living : null;
    }

    /**
     * Returns the entity hit by the crosshair ray, otherwise the visible nearby entity
     * best aligned with the view direction (closer entities win ties).
     */
    public static LivingEntity getEntityInCrosshair(Player player, double range, double minDot) {
        LivingEntity direct = getDirectLivingTarget(player, range);
        if (direct != null) {
            return direct;
        }

        LivingEntity best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        Location eye = player.getEyeLocation();
        Vector look = eye.getDirection().normalize();

        // The search is centred on the feet while distance below is measured eye to eye, so the
        // range is checked again.
        for (LivingEntity entity : player.getLocation().getNearbyLivingEntities(range)) {
            if (entity.equals(player)) {
                continue;
            }

            Vector toTarget = entity.getEyeLocation().toVector().subtract(eye.toVector());
            double distance = toTarget.length();
            // Near-zero vectors are dropped before normalising them, which would not give a usable
            // direction.
            if (distance <= 0.01 || distance > range) {
                continue;
            }

            double dot = look.dot(toTarget.clone().normalize());
            // minDot is the cosine of the allowed angle off the crosshair; for example, 0.9 allows
            // about 26 degrees.
            if (dot < minDot) {
                continue;
            }
            if (!player.hasLineOfSight(entity)) {
                continue;
            }

            // Alignment outweighs distance: dot 0.98 at 10 blocks scores 88, while dot 0.95 at 3
            // blocks scores 92 and wins, so one block of distance trades for 0.01 of dot.
            double score = (dot * 100.0) - distance;
            if (score > bestScore) {
                bestScore = score;
                best = entity;
            }
        }

        return best;
    }

    public static LivingEntity getNearestLivingTargetInFront(Player player, double range, double minDot) {
        return player.getLocation().getNearbyLivingEntities(range).stream()
                .filter(entity -> !entity.equals(player))
                .filter(player::hasLineOfSight)
                .filter(entity -> {
                    Vector toTarget = entity.getEyeLocation().toVector().subtract(player.getEyeLocation().toVector());
                    // A squared length of 0.01 means anything within 0.1 blocks of the eye is
                    // skipped.
                    if (toTarget.lengthSquared() <= 0.01) {
                        return false;
                    }
                    return player.getEyeLocation().getDirection().normalize().dot(toTarget.normalize()) >= minDot;
                })
                .min(Comparator.comparingDouble(entity -> entity.getLocation().distanceSquared(player.getLocation())))
                .orElse(null);
    }

    public static Block getTargetBlock(Player player, double range) {
        // Range is rounded up to whole blocks, so 7.2 becomes 8; the result is null when no block
        // is hit in that distance.
        return player.getTargetBlockExact((int) Math.ceil(range));
    }

    public static Location getGroundTarget(Player player, double range) {
        Block block = getTargetBlock(player, range);
        // The centre of the block's top face, where something standing on it would be.
        return block == null ? null : block.getLocation().add(0.5, 1.0, 0.5);
    }

    public static Location getLocationBehindTarget(LivingEntity target, double distance) {
        // The target's facing includes pitch, so a target looking up pushes the point downward;
        // the next line keeps it from dropping below the target's feet.
        Vector behind = target.getLocation().getDirection().normalize().multiply(-distance);
        Location destination = target.getLocation().clone().add(behind);
        destination.setY(Math.max(destination.getY(), target.getLocation().getY()));
        // The destination faces the same way as the target, so whatever is placed there looks at
        // the target's back.
        destination.setDirection(target.getLocation().getDirection());
        return destination;
    }

    public static List<LivingEntity> getEntitiesInLine(Player player, double range, double radius) {
        List<LivingEntity> result = new ArrayList<>();
        Location start = player.getEyeLocation();
        Vector direction = start.getDirection().normalize();
        World world = player.getWorld();

        // Samples every half block from the eye up to and including range, so range 3 checks 7
        // points; the boxes overlap into a continuous strip only when radius is at least 0.25.
        for (double step = 0.0; step <= range; step += 0.5) {
            Location point = start.clone().add(direction.clone().multiply(step));
            for (Entity entity : world.getNearbyEntities(point, radius, radius, radius)) {
                // contains keeps each entity once, in the order of the first sample that reaches
                // it.
                if (entity instanceof LivingEntity living && !living.equals(player) && !result.contains(living)) {
                    result.add(living);
                }
            }
        }

        return result;
    }
}
