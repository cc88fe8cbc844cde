/*
 * Casts a forward dash for a player. Nothing happens while the skill's cooldown runs. Otherwise
 * the player is thrown along the look direction, then the cooldown starts, the skill's configured
 * effects play and a success line goes to the action bar.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AirDashSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        // A running cooldown ends the cast with no message and no movement.
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        // The velocity is replaced with 1.8 along the look vector, pitch included, and the fall
        // distance gathered so far is dropped.
        Vector dash = player.getLocation().getDirection().normalize().multiply(1.8);
        player.setVelocity(dash);
        player.setFallDistance(0f);

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 5);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
        ActionBarUtil.sendMessage(player, "skills.airdash.success");
    }
}
