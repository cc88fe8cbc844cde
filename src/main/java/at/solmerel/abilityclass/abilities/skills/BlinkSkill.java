package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlinkSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        // This looks at most 15 blocks. With no block in reach the player is teleported in place,
        // but the cooldown is still used.
        Block targetBlock = player.getTargetBlockExact(15);
        Location targetLocation;
        if (targetBlock != null) {
            targetLocation = targetBlock.getLocation().add(0, 1, 0);
            // The target climbs upward until it reaches Material.AIR or the world's max height.
            // Any other block type, including other air variants or liquids, keeps the climb
            // going.
            while (targetLocation.getBlock().getType() != Material.AIR &&
                    targetLocation.getY() < player.getWorld().getMaxHeight()) {
                targetLocation.add(0, 1, 0);
            }
        } else {
            targetLocation = player.getLocation();
        }
        player.teleport(targetLocation);

        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 6);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
