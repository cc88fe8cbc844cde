/*
 * Launches an incendiary fireball along the player's view, starts the skill cooldown, plays a
 * sound at the player, reports the cooldown in chat and runs the configured skill effects. An
 * active cooldown makes the method return before anything is launched or reset.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;

public class FireballSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Fireball fireball = player.launchProjectile(Fireball.class);
        // The view direction is a unit vector, so doubling it sends the fireball at 2 blocks per
        // tick toward where the player looks.
        fireball.setVelocity(player.getLocation().getDirection().multiply(2));
        fireball.setIsIncendiary(true);
        fireball.setYield(1.5f);
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 30);
        CooldownManager.setCooldown(player, skill, cooldown);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_SHOOT, 1, 1);
        // The same cooldown value that was just stored fills the cooldown placeholder, so the
        // message always matches the real wait.
        player.sendMessage(MessageManager.get("skills.fireball.success", Map.of("cooldown", String.valueOf(cooldown))));
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
