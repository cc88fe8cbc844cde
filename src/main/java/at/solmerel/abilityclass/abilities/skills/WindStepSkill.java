/*
 * Gives a dash limited by charges instead of CooldownManager. Each player holds up to MAX_CHARGES
 * charges in a static map. A cast spends one charge, pushes the player forward and up, and
 * schedules a task that returns one charge after the configured cooldown in seconds.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class WindStepSkill implements SkillRegistry.SkillAction {
    private static final int MAX_CHARGES = 2;
    private static final Map<UUID, Integer> charges = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        // A player with no entry counts as full, with 2 charges.
        int current = charges.getOrDefault(player.getUniqueId(), MAX_CHARGES);
        if (current <= 0) {
            ActionBarUtil.sendMessage(player, "skills.windstep.no-charges");
            return;
        }
        charges.put(player.getUniqueId(), current - 1);
        // The normalized look direction is scaled by 1.35, then Y is replaced by 0.45 to give a
        // fixed hop.
        Vector velocity = player.getLocation().getDirection().normalize().multiply(1.35).setY(0.45);
        player.setVelocity(velocity);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 25, 0.35, 0.15, 0.35, 0.02);
        player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation(), 12, 0.25, 0.1, 0.25, 0.02);
        player.playSound(player.getLocation(), Sound.ENTITY_BREEZE_JUMP, 1, 1.35f);
        // Shows the charges left, for example 1 after the first cast from full.
        ActionBarUtil.sendMessage(player, "skills.windstep.success", Map.of("charges", String.valueOf(current - 1)));
        SkillUtils.playSkillEffects(player, abilityName, skillName);
        // The delay is the cooldown in seconds times 20 ticks, so the fallback of 6 gives 120
        // ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Each cast schedules exactly one refill, and the cap keeps the count at 2 or
                // below. For example, two casts from full leave 0, and the two refills bring it
                // back to 2.
                int now = charges.getOrDefault(player.getUniqueId(), 0);
                if (now < MAX_CHARGES) {
                    charges.put(player.getUniqueId(), now + 1);
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), SkillUtils.getSkillCooldown(abilityName, skillName, 6) * 20L);
    }
}
