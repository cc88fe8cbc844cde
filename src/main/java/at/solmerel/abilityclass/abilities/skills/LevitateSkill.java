/*
 * Puts Levitation on the living entity nearest the caster within a box around them. The cooldown,
 * effects and success message apply only when a target is found. With no target, the cast is free.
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

public class LevitateSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        LivingEntity target = null;
        double lowest = Double.MAX_VALUE;
        // The arguments are half-extents: 8 blocks on X and Z and 4 on Y, so the box is 16×8×16.
        for (Entity e : player.getNearbyEntities(8, 4, 8)) {
            if (e instanceof LivingEntity) {
                if (!(e instanceof Player) || !e.equals(player)) {
                    // Squared distance ranks candidates the same way true distance would and
                    // avoids a square root.
                    double d = e.getLocation().distanceSquared(player.getLocation());
                    if (d < lowest) {
                        lowest = d;
                        target = (LivingEntity) e;
                    }
                }
            }
        }
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.levitate.no-target");
            return;
        }
        // 50 ticks is 2.5 seconds. Amplifier 1 is Levitation II. The last three flags mean not
        // ambient, with particles, with an icon.
        target.addPotionEffect(new PotionEffect(
                PotionEffectType.LEVITATION, 50, 1, false, true, true));
        int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 18);
        CooldownManager.setCooldown(player, skillName, cd);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
        ActionBarUtil.sendMessage(player, "skills.levitate.success");
    }
}
