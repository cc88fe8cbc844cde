/*
 * Turns water under the caster into ice while the skill lasts. A repeating task runs every 4 ticks
 * and, through WalkerSupport, freezes the water around and ahead of the player, for the configured
 * number of seconds. TASKS holds each player's running task. While an entry exists, a recast is
 * refused, and the task uses the entry to find and cancel itself.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class WaterWalkerSkill implements SkillRegistry.SkillAction {
    /**
     * Holds at most one task per player UUID. An entry is added on cast and removed by the task
     * when it stops.
     */
    private static final Map<UUID, BukkitTask> TASKS = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        // A running task blocks a recast even after the short cooldown has run out.
        if (CooldownManager.isOnCooldown(player, skillName) || TASKS.containsKey(player.getUniqueId())) return;

        // Clamped to at least one second, so a zero or negative config value still gives a short
        // effect.
        final int durationSeconds = Math.max(
                1, SkillUtils.getSkillConfigInt(abilityName, skillName, "duration", 8)
        );
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 2);
        CooldownManager.setCooldown(player, skillName, cooldown);

        BukkitTask task = AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskTimer(
                AbilityClassPlugin.getInstance(),
                new Runnable() {
                    // A duration of 8 gives 160 ticks. At 4 ticks per run that makes 40 transform
                    // runs, and the 41st run stops the task.
                    private int ticksLeft = durationSeconds * 20;

                    @Override
                    public void run() {
                        // Logging out ends the effect early, and the task looks itself up in the
                        // map to cancel itself.
                        if (!player.isOnline() || ticksLeft <= 0) {
                            BukkitTask self = TASKS.remove(player.getUniqueId());
                            if (self != null) {
                                self.cancel();
                            }
                            return;
                        }
                        ticksLeft -= 4;
                        transform(player);
                    }
                }, 0L, 4L);

        // The task first runs in a later tick on the main thread, so this put is done before the
        // stop check looks the task up.
        TASKS.put(player.getUniqueId(), task);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

    private void transform(Player player) {
        // Only blocks whose type is exactly WATER become ice.
        WalkerSupport.transformUnderPlayer(player, type -> type == Material.WATER, Material.ICE);
        Location fx = player.getLocation().clone();
        fx.getWorld().spawnParticle(Particle.SNOWFLAKE, fx.add(0, 0.1, 0), 6, 0.4, 0.05, 0.4, 0.01);
    }
}
