/*
 * Teleports the caster onto the block they are looking at within 30 blocks, keeping their view
 * angles. If no block is hit, it moves them 8 blocks straight along their look direction. After
 * the jump it starts the cooldown, plays a sound and confirms on the action bar.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class TeleportSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        
        // Try to teleport to targeted block
        Block targetBlock = player.getTargetBlockExact(30);
        Location teleportTarget;
        
        // A null result means no block was hit within 30 blocks, which sends the caster down the
        // fallback path.
        if (targetBlock != null && targetBlock.getType() != Material.AIR) {
            // Teleport to the centre above the targeted block, facing the way the player looks
            teleportTarget = targetBlock.getLocation().add(0.5, 1, 0.5);
            // A Location taken from a block has zero yaw and pitch, so the player's are copied
            // over to keep their view after the jump.
            teleportTarget.setYaw(player.getLocation().getYaw());
            teleportTarget.setPitch(player.getLocation().getPitch());
        } else {
            // If no block is targeted, teleport in look direction
            teleportTarget = player.getLocation().add(
                    player.getLocation().getDirection().normalize().multiply(8)
            );
        }
        
        player.teleport(teleportTarget);
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
        CooldownManager.setCooldown(player, skillName, cooldown);
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        ActionBarUtil.sendMessage(player, "skills.teleport.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
