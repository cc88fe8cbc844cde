/*
 * Raises a temporary wall of a configured block, 3 wide and 3 high, two blocks ahead of the
 * player, and schedules its removal 100 ticks (5 seconds) later. Only cells that were air are
 * filled and recorded. The scheduled task clears only recorded blocks that still hold the wall
 * type. The cooldown is set before anything is placed.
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
import org.bukkit.util.Vector;

public class BlockWallSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;
        // Because the cooldown is set first, a wall that places few or no blocks still costs it.
        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 12);
        CooldownManager.setCooldown(player, skillKey, cooldown);

        String blockTypeName = SkillUtils.getSkillConfigValue(abilityKey, skillKey, "block", "OAK_PLANKS");
        // An unknown material name in config falls back to oak planks instead of failing.
        Material blockType = Material.matchMaterial(blockTypeName);
        if (blockType == null) blockType = Material.OAK_PLANKS;

        // The wall base lies two blocks along the full look direction, so looking up or down
        // raises or lowers the wall.
        Location origin = player.getLocation().add(player.getLocation().getDirection().normalize().multiply(2));
        final List<Block> placedBlocks = new ArrayList<>();
        // The right vector is perpendicular to the cardinal facing. Facing north (modZ -1) gives
        // (1,0,0), so x from -1 to 1 steps the wall east to west.
        Vector right = new Vector(-player.getFacing().getModZ(), 0, player.getFacing().getModX());

        // The 3x3 grid spans the horizontal axis across the nearest block face the player looks
        // toward. Only air cells (cave air too) are filled and recorded, so pre-existing blocks are
        // never removed later.
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                Block b = origin.clone().add(right.clone().multiply(x)).add(0, y, 0).getBlock();
                if (b.getType().isAir()) {
                    b.setType(blockType);
                    placedBlocks.add(b);
                }
            }
        }
        // The anonymous task needs an effectively final copy of the block type, which may have
        // been reassigned by the fallback.
        final Material finalBlockType = blockType;
        // Remove the placed wall blocks after 5 seconds, unless they were changed in the meantime
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Block b : placedBlocks) {
                    if (b.getType() == finalBlockType) {
                        b.setType(Material.AIR);
                    }
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 100L);

        ActionBarUtil.sendMessage(player, "skills.blockwall.success");
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
