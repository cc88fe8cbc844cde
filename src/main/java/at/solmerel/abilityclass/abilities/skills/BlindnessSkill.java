/*
 * Blinds the nearest living entity around the player for 3 seconds. When nothing is in reach it
 * only sends a no-target message, so no cooldown is spent and no effects are played.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BlindnessSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        LivingEntity target = null;
        double minDistance = Double.MAX_VALUE;
        // The search box reaches 8 blocks horizontally and 4 vertically, and squared distances are
        // compared because only their order matters.
        for (Entity entity : player.getNearbyEntities(8, 4, 8)) {
            if (entity instanceof LivingEntity living && !entity.equals(player)) {
                double distance = entity.getLocation().distanceSquared(player.getLocation());
                if (distance < minDistance) {
                    minDistance = distance;
                    target = living;
                }
            }
        }
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.blindness.no-target");
            return;
        }
        // 60 ticks is 3 seconds of blindness at amplifier 0, shown with particles and an icon.
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0, false, true, true));

        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 14);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
        ActionBarUtil.sendMessage(player, "skills.blindness.success");
    }
}
