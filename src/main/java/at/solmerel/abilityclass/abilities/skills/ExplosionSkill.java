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

public class ExplosionSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        Location loc = player.getLocation();
        // Solid, non-bedrock blocks within the 3-block area are recorded before the blast so they
        // can be restored. Those within its power are cleared here without drops, so no block
        // comes back that was also dropped as an item.
        List<Block> nearbyBlocks = BlockUtils.getNearbyBlocks(loc, 3, 3, 3);
        Map<Location, BlockState> blockBackup = new HashMap<>();

        for (Block block : nearbyBlocks) {
            if (block.getType().isSolid() && block.getType() != Material.BEDROCK) {
                blockBackup.put(block.getLocation().clone(), block.getState());
                if (block.getLocation().add(0.5, 0.5, 0.5).distance(loc) <= 2.5) block.setType(Material.AIR, false);
            }
        }

        // The prior invulnerability value is restored in finally, so an exception cannot leave the
        // player invulnerable or clear a flag set elsewhere.
        boolean wasInvulnerable = player.isInvulnerable();
        try {
            player.setInvulnerable(true);
            // Power 2.5, no fire; its blocks were cleared above.
            loc.getWorld().createExplosion(loc, 2.5f, false, false);
        } finally {
            player.setInvulnerable(wasInvulnerable);
        }

        new BukkitRunnable() {
            @Override
            public void run() {
                // After 60 ticks (3 s), only blocks that are still air are refilled, with their
                // recorded state. Anything placed since is left alone.
                for (Map.Entry<Location, BlockState> entry : blockBackup.entrySet()) {
                    Block block = entry.getKey().getBlock();
                    if (block.getType() == Material.AIR) {
                        entry.getValue().update(true, false);
                    }
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 60L);

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
