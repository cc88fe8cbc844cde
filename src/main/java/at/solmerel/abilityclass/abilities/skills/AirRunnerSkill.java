/*
 * Timed air walking. On use it starts a 4-tick repeating task that lays glass under the player
 * through AirwalkSkill.createAirPath and shows the seconds left on the action bar. It also starts
 * a one-shot task that stops the run just after the configured duration. Both tasks, and outside
 * callers, end in stop, which cancels the repeating task and clears the player's temporary glass.
 * TASKS holds at most one running task per player.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class AirRunnerSkill implements SkillRegistry.SkillAction {

    private static final Map<UUID, BukkitTask> TASKS = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String abilityName, String skillKey) {
        // A player whose run is still going cannot start another, even once the cooldown has
        // passed.
        if (CooldownManager.isOnCooldown(player, skillKey) || TASKS.containsKey(player.getUniqueId())) {
            return;
        }

        final int durationSeconds = Math.max(1, SkillUtils.getSkillConfigInt(abilityName, skillKey, "duration", 10));
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillKey, 20);
        CooldownManager.setCooldown(player, skillKey, cooldown);

        // Runs stop 2 ticks after the countdown reaches zero. If the timer has already stopped
        // itself, TASKS has no entry and the glass set is gone, so this call does nothing.
        AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskLater(
            AbilityClassPlugin.getInstance(),
                () -> stop(player),
                durationSeconds * 20L + 2L);

        BukkitTask task = AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskTimer(AbilityClassPlugin.getInstance(), new Runnable() {
            private int ticksLeft = durationSeconds * 20;

            @Override
            public void run() {
                if (!player.isOnline() || ticksLeft <= 0) {
                    stop(player);
                    return;
                }

                AirwalkSkill.createAirPath(player);
                // ticksLeft drops by 4 per run to match the 4-tick period. With duration 10 it
                // starts at 200, so the bar counts 10 down to 1 over 50 runs, and the run at 0
                // stops the task.
                int secondsLeft = (int) Math.ceil(ticksLeft / 20.0);
                ActionBarUtil.sendMessage(player, "skills.airrunner.active", Map.of("seconds", String.valueOf(secondsLeft)));
                ticksLeft -= 4;
            }
        }, 0L, 4L);

        TASKS.put(player.getUniqueId(), task);
        SkillUtils.playSkillEffects(player, abilityName, skillKey);
    }

    public static void stop(Player player) {
        BukkitTask task = TASKS.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
        AirwalkSkill.clearTemporaryGlass(player);
    }
}
