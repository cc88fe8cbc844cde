/*
 * Fires a plain fireball with the launch's own velocity and an explosion power of 1. It plays a
 * ghast shot sound at the player's location and then starts the skill cooldown. Unlike the
 * fireball skill, it neither sets the fireball alight nor overrides its speed.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Sound;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;

public class GhastFireballSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Fireball fireball = player.launchProjectile(Fireball.class);
        fireball.setYield(1f);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GHAST_SHOOT, 1, 1);
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 14);
        CooldownManager.setCooldown(player, skill, cooldown);
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
