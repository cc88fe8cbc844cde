/*
 * Fires a wither skull from the caster and plays the wither shoot sound for nearby players. It
 * then sets the cooldown, with a fallback of 14. While the skill is on cooldown, nothing happens.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;

public class WitherBlastSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        // The skull flies along the player's look direction, with the player as its shooter.
        player.launchProjectile(WitherSkull.class);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, 1.0f, 1.0f);
        
        // Set cooldown using config
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 14);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
