/*
 * Gives the player invisibility for 100 ticks (5 seconds) at level I, then starts a cooldown and
 * shows the success message. An active cooldown skips everything, including the effect.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class InvisibilitySkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0));
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 10);
        CooldownManager.setCooldown(player, skill, cooldown);
        ActionBarUtil.sendMessage(player, "skills.invisibility.success");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
