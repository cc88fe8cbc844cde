/*
 * Propels the player 2.5 times along the look direction, replacing any current velocity, and
 * starts the cooldown (default 6).
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class DashSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        // Pitch is kept, so looking straight up or down makes the dash vertical.
        Vector dashVector = player.getLocation().getDirection().normalize().multiply(2.5);
        player.setVelocity(dashVector);

        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 6);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
