/*
 * Shrinks the caster to half size for 5 seconds through the scale attribute, then sets it back to
 * 1.0. If the player has no scale attribute, only the cooldown, message and effects happen.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MiniSelfSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
        CooldownManager.setCooldown(player, skillName, cd);
        AttributeInstance scale = player.getAttribute(Attribute.SCALE);
        if (scale != null) {
            // The scale is halved at once. The delayed task later writes the fixed value 1.0
            // rather than the value that was there before.
            scale.setBaseValue(0.5);
            new BukkitRunnable() {
                @Override
                public void run() {
                    scale.setBaseValue(1.0);
                }
            }.runTaskLater(AbilityClassPlugin.getInstance(), 20 * 5);
        }
        ActionBarUtil.sendMessage(player, "skills.miniself.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

}
