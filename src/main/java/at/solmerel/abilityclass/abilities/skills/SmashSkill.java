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
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SmashSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        Location loc = player.getLocation();
        // Collect nearby blocks for restoration
        List<Block> nearbyBlocks = BlockUtils.getNearbyBlocks(loc, 3, 3, 3);
        Map<Location, BlockState> blockBackup = new HashMap<>();
        for (Block block : nearbyBlocks) {
            // Only solid, non-bedrock blocks are recorded and broken.
            if (block.getType().isSolid() && block.getType() != Material.BEDROCK) {
                blockBackup.put(block.getLocation().clone(), block.getState());
                // Those within the blast's power are cleared here without drops (contents
                // included), so no block comes back that was also dropped as an item.
                if (block.getLocation().add(0.5, 0.5, 0.5).distance(loc) <= 2.5) block.setType(Material.AIR, false);
            }
        }
        // Explosion that sets no fire; its blocks were cleared above
        loc.getWorld().createExplosion(loc, 2.5f, false, false);
        // Restore blocks after 3 seconds
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<Location, BlockState> entry : blockBackup.entrySet()) {
                    Block block = entry.getKey().getBlock();
                    // A slot is refilled only if it is still air. Anything placed or flowed in
                    // during the delay is left alone.
                    if (block.getType() == Material.AIR) {
                        // The recorded state comes back; false skips physics updates, so
                        // restored blocks do not trigger neighbours while being rebuilt.
                        entry.getValue().update(true, false);
                    }
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 60L); // 3 seconds
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 8);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
