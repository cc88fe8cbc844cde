/*
 * Launches the caster forward with a fixed lift. It plays the warden sonic boom sound for nearby
 * players and then sets the cooldown, with a fallback of 30.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class WardenGrappleSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        // The look direction is a unit vector, so the horizontal speed is up to 2. setY(1)
        // replaces the doubled vertical part, so the lift is the same whether the player looks up
        // or down.
        Vector velocity = player.getLocation().getDirection().multiply(2).setY(1);
        player.setVelocity(velocity);
        // The sound is played through the world, so others nearby hear it, unlike
        // player.playSound.
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 1.0f, 1.0f);
        
        // Set cooldown using config
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 30);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
