/*
 * Launches the player forward and upward, adds a short hidden levitation, and fires a small
 * fireball from the player. It then starts the cooldown and shows a success message.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class BlazeflySkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        // The horizontal push is twice the look direction, but the vertical part is replaced by a
        // fixed 1, so even looking straight down launches the player upward.
        Vector direction = player.getLocation().getDirection().normalize().multiply(2);
        direction.setY(1);
        player.setVelocity(direction);
        // Levitation at amplifier 1 lasts 40 ticks (2 seconds), with no ambient flag, no particles
        // and no icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 40, 1, false, false, false));
        player.launchProjectile(SmallFireball.class);

        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 10);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
        ActionBarUtil.sendMessage(player, "skills.blazefly.success");
    }
}
