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
            // The centre of the block's top, facing the way the player looks.
            targetLocation = targetBlock.getLocation().add(0.5, 1, 0.5);
            targetLocation.setYaw(player.getLocation().getYaw());
            targetLocation.setPitch(player.getLocation().getPitch());
            // The target climbs upward until it reaches any air (cave air too) or the world's max
            // height. Any other block type, including liquids, keeps the climb going.
            while (!targetLocation.getBlock().getType().isAir() &&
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
