/*
 * Pushes every other living entity in a box around the caster straight away from them at a fixed
 * speed. Everyone nearby hears an iron golem attack sound, and then the cooldown and shared skill
 * effects follow. A skill on cooldown does nothing.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class StompSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        
        // Knock back all living entities within 4 blocks horizontally and 2 vertically
        for (Entity entity : player.getNearbyEntities(4, 2, 4)) {
            if (entity instanceof LivingEntity && !entity.equals(player)) {
                // The direction runs from caster to entity and is normalized before scaling, so
                // each target moves at 1.5 however close it stood. A height difference tilts the
                // push up or down.
                Vector dir = entity.getLocation().toVector().subtract(player.getLocation().toVector()).normalize();
                entity.setVelocity(dir.multiply(1.5));
            }
        }
        
        // Play stomp sound effect
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1.0f, 1.0f);
        
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 8);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
