/*
 * Removes a fixed list of harmful potion effects from the player, shows green particles and a
 * level-up sound, and starts the cooldown. It runs even when the player has none of those effects.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class CleanseSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        // Only these eleven types are cleared, so any other effect, such as hunger or glowing,
        // stays.
        PotionEffectType[] harmful = new PotionEffectType[]{
                PotionEffectType.POISON, PotionEffectType.WITHER, PotionEffectType.BLINDNESS, PotionEffectType.NAUSEA,
                PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS, PotionEffectType.MINING_FATIGUE,
                PotionEffectType.DARKNESS, PotionEffectType.LEVITATION, PotionEffectType.BAD_OMEN, PotionEffectType.UNLUCK
        };

        for (PotionEffectType type : harmful) {
            player.removePotionEffect(type);
        }

        player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation().add(0, 1, 0), 20, 0.5, 0.7, 0.5, 0.02);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.4f);

        // The default cooldown is 10. Nothing before this line returns early once the cooldown
        // check has passed, so every cast that gets past it sets the cooldown.
        CooldownManager.setCooldown(player, skillKey, SkillUtils.getSkillCooldown(abilityKey, skillKey, 10));
        ActionBarUtil.sendMessage(player, "skills.cleanse.success");
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
