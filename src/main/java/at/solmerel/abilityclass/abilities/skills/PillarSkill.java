/*
 * Builds a three-block column at the caster's feet, lifts them 3 blocks onto it, and removes the
 * column 4 seconds later. The block type comes from the skill's "block" config value, with stone
 * as the default. The cooldown is set before anything is placed.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PillarSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 9);
        CooldownManager.setCooldown(player, skillName, cd);
        String blockTypeName = SkillUtils.getSkillConfigValue(abilityName, skillName, "block", "STONE");
        Material blockType = Material.matchMaterial(blockTypeName);
        // Unknown or invalid material names fall back to stone.
        if (blockType == null) blockType = Material.STONE;
        final Material finalBlockType = blockType;
        // Snapped to the block grid so the column lines up with the block the player stands in.
        Location base = player.getLocation().getBlock().getLocation();
        List<Block> blocks = new ArrayList<>();
        for (int y = 0; y < 3; y++) {
            Block b = base.clone().add(0, y, 0).getBlock();
            // Only air is replaced, and only replaced blocks are recorded, so existing blocks in
            // the column are never removed later.
            if (b.getType().isAir()) {
                b.setType(blockType);
                blocks.add(b);
            }
        }
        // Moved up by exactly the column's height, which puts the player on top of it.
        player.teleport(player.getLocation().add(0, 3, 0));
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Block b : blocks) {
                    // A recorded block that has since been changed to another type is left alone.
                    if (b.getType() == finalBlockType)
                        b.setType(Material.AIR);
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 20 * 4);
        ActionBarUtil.sendMessage(player, "skills.pillar.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
