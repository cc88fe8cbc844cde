/*
 * Records where the caster stands and teleports them back there after a delay. The cooldown is set
 * before anything else, so a second cast during the wait is refused.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TimeWarpSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        
        int duration = 60; // 3 seconds in ticks
        
        // Set cooldown
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 18);
        CooldownManager.setCooldown(player, skillName, cooldown);
        
        // The clone keeps a separate copy of the starting point, so later movement does not affect
        // the return target.
        Location oldLoc = player.getLocation().clone();
        ActionBarUtil.sendMessage(player, "skills.timewarp.activated");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
        
        // Runs once after duration + 20 = 80 ticks, which is four seconds.
        new BukkitRunnable() {
            @Override
            public void run() {
                // If the player is offline when the task fires, the return is skipped and is not
                // retried later.
                if (player.isOnline()) {
                    player.teleport(oldLoc);
                    ActionBarUtil.sendMessage(player, "skills.timewarp.returned");
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), duration + 20); // 3 seconds + 1 second
    }
}
