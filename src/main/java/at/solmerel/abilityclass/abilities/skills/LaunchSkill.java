/*
 * Throws the player forward along their view with a fixed upward boost, then starts the cooldown.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class LaunchSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Vector velocity = player.getLocation().getDirection().normalize().multiply(1.5);
        // Y is replaced after scaling by 1.5, so the lift is always 0.8. Looking level gives 1.5
        // forward and 0.8 up, and looking down still launches upward.
        velocity.setY(0.8);
        player.setVelocity(velocity);
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 7);
        CooldownManager.setCooldown(player, skill, cooldown);
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
