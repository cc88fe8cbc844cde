/*
 * Keeps turning water under the player into ice, and lava or magma blocks into obsidian, for a
 * configured number of seconds. A repeating scheduler task does the work. The static TASKS map
 * holds one running task per player UUID, which blocks a second activation while one runs and lets
 * the task find and cancel itself when it ends.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class FluidWalkerSkill implements SkillRegistry.SkillAction {
    /**
     * Shared by all instances and keyed by player UUID. An entry exists exactly while that
     * player's walker task is scheduled.
     */
    private static final Map<UUID, BukkitTask> TASKS = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill) || TASKS.containsKey(player.getUniqueId())) return;
        // The configured duration is clamped to at least 1 second, so zero or negative values
        // still give a short run.
        int durationSeconds = Math.max(1, SkillUtils.getSkillConfigInt(ability, skill, "duration", 8));
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 2);
        CooldownManager.setCooldown(player, skill, cooldown);
        // The task starts with no delay and repeats every 4 ticks, so ground is converted five
        // times per second.
        BukkitTask task = AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskTimer(AbilityClassPlugin.getInstance(), new Runnable() {
            // Seconds are turned into ticks. The default of 8 gives 160 ticks, which means 40
            // conversion runs before the counter reaches zero.
            private int ticksLeft = durationSeconds * 20;
            @Override
            public void run() {
                if (!player.isOnline() || ticksLeft <= 0) {
                    // The Runnable has no handle to its own task, so it takes the task out of the
                    // map by UUID and cancels it. This also frees the player to activate again.
                    BukkitTask self = TASKS.remove(player.getUniqueId());
                    if (self != null) self.cancel();
                    return;
                }
                ticksLeft -= 4;
                transform(player);
            }
        }, 0L, 4L);
        // Stored after scheduling so the guard in the first line refuses overlapping activations.
        TASKS.put(player.getUniqueId(), task);
        SkillUtils.playSkillEffects(player, ability, skill);
    }

    private void transform(Player player) {
        WalkerSupport.transformUnderPlayer(player, type -> type == Material.WATER, Material.ICE);
        WalkerSupport.transformUnderPlayer(player, type -> type == Material.LAVA || type == Material.MAGMA_BLOCK, Material.OBSIDIAN);
    }
}
