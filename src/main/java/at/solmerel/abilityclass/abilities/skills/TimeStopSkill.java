/*
 * Freezes living entities near the caster in place. When the skill is off cooldown, each living
 * entity in the caster's world is checked, and those within seven blocks get strong slowness and
 * jump boost and have their motion cancelled. The caster is the only entity skipped, so other
 * players are frozen too. After that, particles and a sound play, the cooldown is set with a
 * fallback of 18, and an action-bar message is sent.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TimeStopSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        // When the skill is on cooldown, the cast ends here with no effect and no message.
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        
        // Freeze all nearby entities
        for (LivingEntity targetEntity : player.getWorld().getLivingEntities()) {
            if (targetEntity.equals(player)) continue;
            
            // The squared distance avoids a square root, and 49 is 7 squared, so the radius is
            // seven blocks.
            if (targetEntity.getLocation().distanceSquared(player.getLocation()) <= 49) {
                // Both effects last 40 ticks, which is two seconds at 20 ticks per second.
                targetEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 20, false, true, true));
                targetEntity.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 40, 250, false, false, false));
                // Zeroing the velocity stops any motion the entity already had at the moment of
                // the cast.
                targetEntity.setVelocity(targetEntity.getVelocity().zero());
            }
        }
        
        // Visual and sound effects
        player.getWorld().spawnParticle(Particle.END_ROD, 
                player.getLocation(), 40, 2, 1, 2, 0.02);
        player.playSound(player.getLocation(), 
                Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 1, 0.6f);
        
        // Set cooldown
        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 18));
        
        // Send feedback
        ActionBarUtil.sendMessage(player, "skills.timestop.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
