/*
 * Launches the caster forward and upward, then sets a cooldown that defaults to 7 seconds.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class LeapSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 7);
        CooldownManager.setCooldown(player, skillName, cd);
        // The view direction is scaled to length 0.6, and then its Y component is replaced with
        // 1.1. The jump therefore always goes upward, even when the player looks straight down.
        player.setVelocity(player.getLocation().getDirection().normalize().multiply(0.6).setY(1.1));
        player.playSound(player.getLocation(), Sound.ENTITY_HORSE_JUMP, 1f, 1f);
        ActionBarUtil.sendMessage(player, "skills.leap.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
