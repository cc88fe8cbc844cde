/*
 * Air walking while sneaking. On use it starts a 4-tick repeating task that, while the player
 * stays online and sneaking, lays 3×3 patches of light gray stained glass under and ahead of the
 * player. Each placed block is recorded in ACTIVE_GLASS by world and coordinates and turns back to
 * air 40 ticks later through its own task. stop cancels the repeating task and reverts every block
 * still recorded. AirRunnerSkill reuses createAirPath and clearTemporaryGlass, so both skills
 * share the same per-player glass set.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class AirwalkSkill implements SkillRegistry.SkillAction {

    /**
     * One running path task per player; its presence blocks a second activation.
     */
    private static final Map<UUID, BukkitTask> TASKS = new ConcurrentHashMap<>();
    /**
     * Only positions that this code filled from air are recorded, so cleanup visits just those
     * positions.
     */
    private static final Map<UUID, Set<GlassKey>> ACTIVE_GLASS = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String abilityName, String skillKey) {
        // The cooldown is set when the skill starts, not when sneaking ends.
        if (TASKS.containsKey(player.getUniqueId())) {
            return;
        }

        if (CooldownManager.isOnCooldown(player, skillKey)) {
            return;
        }

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillKey, 8);
        CooldownManager.setCooldown(player, skillKey, cooldown);

        BukkitTask task = AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskTimer(AbilityClassPlugin.getInstance(), () -> {
            if (!player.isOnline() || !player.isSneaking()) {
                stop(player);
                return;
            }

            createAirPath(player);
            ActionBarUtil.sendMessage(player, "skills.airwalk.active");
        }, 0L, 4L);

        TASKS.put(player.getUniqueId(), task);
        // A duration of 0 means only sneak release or going offline ends it. The timer ends only the
        // session that started it, not a later one.
        int durationSeconds = Math.max(0, SkillUtils.getSkillConfigInt(abilityName, skillKey, "duration", 0));
        if (durationSeconds > 0) {
            AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskLater(AbilityClassPlugin.getInstance(), () -> {
                if (TASKS.get(player.getUniqueId()) == task) stop(player);
            }, durationSeconds * 20L);
        }
        SkillUtils.playSkillEffects(player, abilityName, skillKey);
    }

    /**
     * Places one patch under the player, one 0.9 blocks ahead along horizontal movement, and one
     * 1.62 blocks ahead (0.9 × 1.8). Below a horizontal speed of 0.1 (0.01 squared) the velocity
     * is zeroed, so the second patch lands on the first spot, places nothing new, and the third
     * patch is skipped.
     */
    static void createAirPath(Player player) {
        Location base = player.getLocation().clone();
        Vector velocity = player.getVelocity().clone().setY(0);
        if (velocity.lengthSquared() > 0.01) {
            velocity.normalize().multiply(0.9);
        } else {
            velocity.zero();
        }

        placeGlassPatch(player, base);
        placeGlassPatch(player, base.clone().add(velocity));
        if (velocity.lengthSquared() > 0.0) {
            placeGlassPatch(player, base.clone().add(velocity.clone().multiply(1.8)));
        }

        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation().add(0, 0.1, 0), 8, 0.35, 0.1, 0.35, 0.01);
        player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation().add(0, 0.4, 0), 4, 0.2, 0.05, 0.2, 0.0);
    }

    /**
     * Only blocks that are still this glass go back to air, so blocks changed since they were
     * placed are left alone, and blocks in unloaded worlds are skipped. Pending 40-tick removals
     * may still run afterwards and simply find no set.
     */
    public static void clearTemporaryGlass(Player player) {
        Set<GlassKey> keys = ACTIVE_GLASS.remove(player.getUniqueId());
        if (keys == null) {
            return;
        }

        for (GlassKey key : keys) {
            Block block = key.resolve();
            if (block != null && block.getType() == Material.LIGHT_GRAY_STAINED_GLASS) {
                block.setType(Material.AIR);
            }
        }
    }

    private static void placeGlassPatch(Player player, Location center) {
        int bx = center.getBlockX();
        // One below the player's feet block, so the patch becomes the floor they stand on.
        int by = center.getBlockY() - 1;
        int bz = center.getBlockZ();

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Block block = center.getWorld().getBlockAt(bx + dx, by, bz + dz);
                // Only air is replaced, so existing blocks are never overwritten or recorded.
                if (block.getType().isAir()) {
                    block.setType(Material.LIGHT_GRAY_STAINED_GLASS);
                    GlassKey key = GlassKey.of(block);
                    // The set is created lazily per player and synchronized.
                    ACTIVE_GLASS.computeIfAbsent(player.getUniqueId(), ignored -> Collections.synchronizedSet(new HashSet<>())).add(key);

                    // Each block reverts itself after 40 ticks (2 seconds) whether or not the
                    // session is still running, and the player's entry is dropped when its last
                    // block expires.
                    AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskLater(AbilityClassPlugin.getInstance(), () -> {
                        if (block.getType() == Material.LIGHT_GRAY_STAINED_GLASS) {
                            block.setType(Material.AIR);
                        }

                        Set<GlassKey> set = ACTIVE_GLASS.get(player.getUniqueId());
                        if (set != null) {
                            set.remove(key);
                            if (set.isEmpty()) {
                                ACTIVE_GLASS.remove(player.getUniqueId());
                            }
                        }
                    }, 40L);
                }
            }
        }
    }

    /**
     * Holds the world UID rather than the Block, so cleanup looks the world up again and gets null
     * if it is gone.
     */
    private record GlassKey(UUID worldId, int x, int y, int z) {
        static GlassKey of(Block block) {
            return new GlassKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
        }

        Block resolve() {
            World world = Bukkit.getWorld(worldId);
            return world == null ? null : world.getBlockAt(x, y, z);
        }
    }

    /**
     * Shared end point for sneak release, going offline, the duration timer and outside callers.
     * With no task and no glass it does nothing.
     */
    public static void stop(Player player) {
        BukkitTask task = TASKS.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
        clearTemporaryGlass(player);
    }
}
