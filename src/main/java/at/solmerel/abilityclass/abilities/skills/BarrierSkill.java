/*
 * Short defensive burst: it grants Resistance V and Absorption II for 3 seconds (60 ticks), plays
 * shield particles and a sound, then sets the cooldown and shows a success message.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BarrierSkill implements SkillRegistry.SkillAction {

    @Override
    public void execute(Player player, String abilityName, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) {
            return;
        }

        // Amplifier 4 means Resistance V, which in vanilla cancels all damage that resistance can
        // reduce. The effect is not ambient and shows particles and an icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, 4, false, true, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 60, 1, false, true, true));

        player.getWorld().spawnParticle(Particle.WAX_ON, player.getLocation().add(0, 1.0, 0), 30, 0.5, 0.9, 0.5, 0.01);
        player.playSound(player.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1.0f, 0.9f);

        // 14 is the fallback passed to getSkillCooldown when the skill config gives none.
        CooldownManager.setCooldown(player, skillKey, SkillUtils.getSkillCooldown(abilityName, skillKey, 14));
        ActionBarUtil.sendMessage(player, "skills.barrier.success");
        SkillUtils.playSkillEffects(player, abilityName, skillKey);
    }
}
