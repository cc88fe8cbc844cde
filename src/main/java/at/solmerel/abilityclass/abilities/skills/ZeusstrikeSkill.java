/*
 * Calls down lightning in one of two ways. It strikes the block the caster looks at within 20
 * blocks. With no such block, it strikes every entity in a 10, 5, 10 box around the caster. Both
 * branches send a chat message, set the same cooldown with a fallback of 10, and play the skill
 * effects.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class ZeusstrikeSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        // Returns null when no solid block is hit within 20 blocks, for example when looking at
        // the open sky.
        Block targetBlock = player.getTargetBlockExact(20);
        if (targetBlock != null) {
            player.getWorld().strikeLightning(targetBlock.getLocation());
            player.sendMessage(MessageManager.get("skills.zeusstrike.target-block"));
            
            // Set cooldown using config
            int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
            CooldownManager.setCooldown(player, skillName, cooldown);
            SkillUtils.playSkillEffects(player, abilityName, skillName);
        } else {
            // Strikes every kind of entity, including dropped items and other players; only the
            // caster is skipped.
            for (Entity target : player.getNearbyEntities(10, 5, 10)) {
                if (!target.equals(player)) {
                    target.getWorld().strikeLightning(target.getLocation());
                }
            }
            player.sendMessage(MessageManager.get("skills.zeusstrike.area"));
            
            // Set cooldown using config
            int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
            // Set even when the area holds no entity, so a strike that hits nothing still costs
            // the cooldown.
            CooldownManager.setCooldown(player, skillName, cooldown);
            SkillUtils.playSkillEffects(player, abilityName, skillName);
        }
    }
}
