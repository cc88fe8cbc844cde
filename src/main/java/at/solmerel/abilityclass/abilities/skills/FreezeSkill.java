/*
 * Slows living entities within 3 blocks of the player and gives them resistance, both for 40 ticks
 * (2 seconds). The caster is skipped. The cooldown is set, and the success message sent, whether
 * or not anyone was affected.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FreezeSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        int radius = 3;
        int duration = 40;
        for (LivingEntity entity : player.getLocation().getNearbyLivingEntities(radius)) {
            if (!entity.equals(player)) {
                // Amplifier 2 is level III slowness.
                entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 2));
                // Amplifier 1 is level II resistance on the targets, so they also take less damage
                // while frozen.
                entity.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration, 1));
            }
        }
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 9);
        CooldownManager.setCooldown(player, skill, cooldown);
        SkillUtils.playSkillEffects(player, ability, skill);
        ActionBarUtil.sendMessage(player, "skills.freeze.success");
    }
}
