/*
 * Applies two skill states tracked by SkillStateManager: reflecting and wall running. While a
 * player reflects, projectile damage to them is cancelled and a new projectile is fired back
 * toward the shooter. While wall running, each move either pushes the player forward and upward
 * when a wall is beside them or, with no wall, tries to lift them over a ledge ahead, resetting
 * fall distance on success. scheduleWallRunEnd only clears fall distance after a delay and does
 * not change any state in SkillStateManager.
 */
package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.util.SkillStateManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SkillStateListener implements Listener {

    @EventHandler
    public void onProjectileHitReflect(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getDamager() instanceof Projectile projectile)) return;
        if (!SkillStateManager.isReflecting(player)) return;

        // Cancelling spares the player the hit; the incoming projectile is removed only after its
        // replacement is launched.
        event.setCancelled(true);
        Entity shooter = projectile.getShooter() instanceof Entity ent ? ent : null;
        Vector dir;
        if (shooter != null) {
            // With a shooting entity, the new projectile flies from the player toward it at speed
            // 1.6; with a non-entity shooter, the incoming velocity is reversed at its own speed.
            dir = shooter.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(1.6);
        } else {
            dir = projectile.getVelocity().multiply(-1);
        }
        // The spawn point is one block ahead of the eyes along the look direction, while the
        // velocity set below aims at the shooter.
        Location spawn = player.getEyeLocation().add(player.getLocation().getDirection().normalize());
        Projectile reflected;
        // Arrows are spawned as plain Arrow entities; other types are launched with the same class
        // and moved to the spawn point, and both get their velocity overwritten below.
        if (projectile instanceof Arrow) {
            reflected = player.getWorld().spawn(spawn, Arrow.class);
        } else {
            reflected = player.launchProjectile(projectile.getClass().asSubclass(Projectile.class));
            reflected.teleport(spawn);
        }
        reflected.setVelocity(dir);
        reflected.setShooter(player);

        projectile.remove();
        player.getWorld().playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1f, 1.2f);
    }


    /**
     * A wall is any one of the four side-adjacent columns (no diagonals) where both the block at
     * body height and the one above are not passable; a single solid block with air above doesn't
     * count.
     */
    public static boolean isTouchingRunnableWall(Player player) {
        Location body = player.getLocation();
        Location head = body.clone().add(0, 1, 0);

        return isWallPair(body.clone().add(1, 0, 0).getBlock(), head.clone().add(1, 0, 0).getBlock())
                || isWallPair(body.clone().add(-1, 0, 0).getBlock(), head.clone().add(-1, 0, 0).getBlock())
                || isWallPair(body.clone().add(0, 0, 1).getBlock(), head.clone().add(0, 0, 1).getBlock())
                || isWallPair(body.clone().add(0, 0, -1).getBlock(), head.clone().add(0, 0, -1).getBlock());
    }

    private static boolean isWallPair(Block lower, Block upper) {
        return !lower.isPassable() && !upper.isPassable();
    }

    @EventHandler
    public void onWallRunMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!SkillStateManager.isWallRunning(player)) return;
        if (event.getTo() == null) return;

        boolean touchingWall = isTouchingRunnableWall(player);
        // Away from a wall, only a successful mantle resets fall distance.
        if (!touchingWall) {
            if (tryMantleOverWall(player)) {
                player.setFallDistance(0f);
            }
            return;
        }

        Vector vel = player.getVelocity();
        // If horizontal speed is under 0.22, it is replaced by the facing direction at 0.22; a
        // player standing still facing +x gets (0.22, y, 0). Looking almost straight up or down
        // leaves a squared length under 0.001, so no push is given.
        double horizontalSpeed = Math.hypot(vel.getX(), vel.getZ());
        Vector horizontalFacing = player.getLocation().getDirection().setY(0);
        if (horizontalFacing.lengthSquared() > 0.001 && horizontalSpeed < 0.22D) {
            Vector facingBoost = horizontalFacing.normalize().multiply(0.22D);
            vel.setX(facingBoost.getX());
            vel.setZ(facingBoost.getZ());
        }
        // Vertical speed is raised to at least 0.16, so a wall runner never sinks while touching
        // the wall.
        if (vel.getY() < 0.16D) {
            vel.setY(0.16D);
        }
        player.setVelocity(vel);
        player.setFallDistance(0f);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation().clone().add(0, 0.6, 0), 2, 0.12, 0.12, 0.12, 0.01);
    }

    /**
     * Probes a point 0.6 blocks ahead: a ledge needs a solid block at feet level and two passable
     * blocks above it, then the player gets 0.32 forward and at least 0.42 upward.
     */
    private boolean tryMantleOverWall(Player player) {
        Vector direction = player.getLocation().getDirection().setY(0);
        if (direction.lengthSquared() <= 0.001) return false;

        Vector step = direction.normalize().multiply(0.6D);
        Location frontFeet = player.getLocation().clone().add(step);
        Location frontHead = frontFeet.clone().add(0, 1, 0);
        Location frontAbove = frontFeet.clone().add(0, 2, 0);

        if (!frontFeet.getBlock().isPassable() && frontHead.getBlock().isPassable() && frontAbove.getBlock().isPassable()) {
            Vector mantle = direction.normalize().multiply(0.32D);
            mantle.setY(Math.max(player.getVelocity().getY(), 0.42D));
            player.setVelocity(mantle);
            player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation().clone().add(0, 1, 0), 8, 0.18, 0.18, 0.18, 0.02);
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BREEZE_JUMP, 0.8f, 1.35f);
            return true;
        }

        return false;
    }

    /**
     * The delay is durationSeconds times 20 ticks, so 5 seconds runs after 100 ticks; an offline
     * player is skipped.
     */
    public static void scheduleWallRunEnd(Player player, int durationSeconds) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player != null && player.isOnline()) {
                    player.setFallDistance(0f);
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), durationSeconds * 20L);
    }
}
