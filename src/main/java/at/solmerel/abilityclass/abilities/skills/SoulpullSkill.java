/*
 * Pulls every living entity other than the caster inside a 7 by 4 by 7 box around them toward the
 * caster. It then starts the cooldown and plays the shared skill effects.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class SoulpullSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        for (Entity entity : player.getNearbyEntities(7, 4, 7)) {
            if (entity instanceof LivingEntity && !entity.equals(player)) {
                // The vector runs from the entity to the caster and is normalized, so every target
                // is pulled at a flat 1.2 whatever its distance. Height differences are kept, so
                // entities above or below are pulled down or up.
                Vector dir = player.getLocation().toVector().subtract(entity.getLocation().toVector()).normalize();
                entity.setVelocity(dir.multiply(1.2));
            }
        }
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 13);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
