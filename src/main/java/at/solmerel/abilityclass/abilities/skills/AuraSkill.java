/*
 * Self-buff with knockback: it gives the caster Strength II for 4 seconds, pushes every other
 * player within 5 blocks horizontally and 3 vertically away, then starts the cooldown.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class AuraSkill implements SkillRegistry.SkillAction {

    @Override
    public void execute(Player player, String abilityName, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 80, 1));

        for (Entity e : player.getNearbyEntities(5, 3, 5)) {
            // Only players are pushed; mobs in range are ignored.
            if (e instanceof Player target && !target.equals(player)) {
                // The push is 1.3 along the line from caster to target, and Y is then overwritten,
                // so every target gets the same 0.4 lift whatever the height difference.
                Vector dir = target.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(1.3);
                dir.setY(0.4);
                target.setVelocity(dir);
            }
        }

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillKey, 15);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillKey);
    }
}
