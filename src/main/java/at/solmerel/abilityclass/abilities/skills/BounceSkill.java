/*
 * Throws the player and every other entity within 4 horizontal and 2 vertical blocks upward, then
 * starts the cooldown.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class BounceSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        // The player keeps horizontal momentum, with only Y forced to 1.2.
        Vector velocity = player.getVelocity();
        velocity.setY(1.2);
        player.setVelocity(velocity);

        for (Entity e : player.getNearbyEntities(4, 2, 4)) {
            if (!e.equals(player)) {
                // Nearby entities get a fresh, purely upward velocity and lose their horizontal
                // motion.
                Vector up = new Vector(0, 1.2, 0);
                e.setVelocity(up);
            }
        }

        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 7);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
