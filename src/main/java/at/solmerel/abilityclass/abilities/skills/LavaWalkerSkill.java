/*
 * Grants a timed effect that turns lava and magma blocks under the caster into obsidian. A
 * repeating task runs the conversion every 4 ticks until the configured duration runs out or the
 * player goes offline, and then removes and cancels itself. The static task map is shared by every
 * instance and holds at most one running task per player.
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

public class LavaWalkerSkill implements SkillRegistry.SkillAction {

    /**
     * Keyed by player UUID; an entry means that player's effect is still running, and the task
     * removes its own entry when it stops.
     */
    private static final Map<UUID, BukkitTask> TASKS = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) {
            return;
        }
        // A second cast while the effect is active does nothing and does not restart the cooldown.
        if (TASKS.containsKey(player.getUniqueId())) {
            return;
        }

        // Clamped to at least 1 second, so a zero or negative config value still gives 20 ticks,
        // or 5 conversion passes.
        int durationSeconds = Math.max(1, SkillUtils.getSkillConfigInt(abilityName, skillName, "duration", 8));
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 2);
        CooldownManager.setCooldown(player, skillName, cooldown);

        BukkitTask task = AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskTimer(
            AbilityClassPlugin.getInstance(),
            new Runnable() {
                // The tick budget is reduced by 4 per run, matching the 4-tick period. With the
                // default of 8 seconds, 160 ticks give 40 conversions, and the 41st run finds 0
                // and stops.
                private int ticksLeft = durationSeconds * 20;

                @Override
                public void run() {
                    if (!player.isOnline() || ticksLeft <= 0) {
                        // The task finds its own handle through the map by UUID, because the
                        // anonymous Runnable holds no reference to the BukkitTask.
                        BukkitTask self = TASKS.remove(player.getUniqueId());
                        if (self != null) {
                            self.cancel();
                        }
                        return;
                    }

                    ticksLeft -= 4;
                    transform(player);
                }
            },
            0L,
            4L
        );
        TASKS.put(player.getUniqueId(), task);

        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

    private void transform(Player player) {
        // Both lava and magma blocks match the predicate and are replaced with obsidian.
        WalkerSupport.transformUnderPlayer(
            player,
            type -> type == Material.LAVA || type == Material.MAGMA_BLOCK,
            Material.OBSIDIAN
        );
    }
}
