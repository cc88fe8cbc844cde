package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.BlockUtils;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SmashSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        Location loc = player.getLocation();
        // Collect nearby blocks for restoration
        List<Block> blocksToRestore = BlockUtils.getNearbyBlocks(loc, 3, 3, 3);
        Map<Location, Material> blockBackup = new HashMap<>();
        for (Block block : blocksToRestore) {
            // Only solid, non-bedrock blocks are recorded, so non-solid blocks destroyed by the
            // blast are never put back.
            if (block.getType().isSolid() && block.getType() != Material.BEDROCK) {
                // The backup is taken before the explosion, since the blast removes these blocks.
                blockBackup.put(block.getLocation().clone(), block.getType());
            }
        }
        // Explosion that breaks blocks but sets no fire
        loc.getWorld().createExplosion(loc, 2.5f, false, true);
        // Restore blocks after 3 seconds
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<Location, Material> entry : blockBackup.entrySet()) {
                    Block block = entry.getKey().getBlock();
                    // A slot is refilled only if it is still air. Anything placed or flowed in
                    // during the delay is left alone.
                    if (block.getType() == Material.AIR) {
                        // false skips physics updates, so restored blocks do not trigger
                        // neighbours while being rebuilt.
                        block.setType(entry.getValue(), false);
                    }
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 60L); // 3 seconds
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 8);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
