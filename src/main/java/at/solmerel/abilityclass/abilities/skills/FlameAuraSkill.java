/*
 * Sets every living entity close to the player on fire for a few seconds. The cooldown is stored
 * before the burn is applied, and the success message is sent even if nobody was in range.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class FlameAuraSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 12);
        CooldownManager.setCooldown(player, skill, cooldown);
        int duration = 60;
        // The three ranges are half-extents of the search box, so it reaches 3 blocks out
        // horizontally and 2 up or down from the player.
        double rangeX = 3.0;
        double rangeY = 2.0;
        double rangeZ = 3.0;
        for (Entity e : player.getNearbyEntities(rangeX, rangeY, rangeZ)) {
            if (e instanceof LivingEntity mob && !e.equals(player)) {
                // The 60 ticks come to 3 seconds. setFireTicks replaces the current burn time, so
                // a longer existing burn is cut to 3 seconds.
                mob.setFireTicks(duration);
            }
        }
        ActionBarUtil.sendMessage(player, "skills.flameaura.success");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
