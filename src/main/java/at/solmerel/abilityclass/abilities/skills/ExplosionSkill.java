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

public class ExplosionSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;

        Location loc = player.getLocation();
        // Solid, non-bedrock block types within the 3-block area are recorded before the blast so
        // they can be restored.
        List<Block> blocksToRestore = BlockUtils.getNearbyBlocks(loc, 3, 3, 3);
        Map<Location, Material> blockBackup = new HashMap<>();

        for (Block block : blocksToRestore) {
            if (block.getType().isSolid() && block.getType() != Material.BEDROCK) {
                blockBackup.put(block.getLocation().clone(), block.getType());
            }
        }

        // The prior invulnerability value is restored in finally, so an exception cannot leave the
        // player invulnerable or clear a flag set elsewhere.
        boolean wasInvulnerable = player.isInvulnerable();
        try {
            player.setInvulnerable(true);
            // Power 2.5, no fire, and block breaking enabled.
            loc.getWorld().createExplosion(loc, 2.5f, false, true);
        } finally {
            player.setInvulnerable(wasInvulnerable);
        }

        new BukkitRunnable() {
            @Override
            public void run() {
                // After 60 ticks (3 s), only blocks that are still air are refilled. Anything
                // placed since is left alone, and only the material is restored.
                for (Map.Entry<Location, Material> entry : blockBackup.entrySet()) {
                    Block block = entry.getKey().getBlock();
                    if (block.getType() == Material.AIR) {
                        block.setType(entry.getValue(), false);
                    }
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 60L);

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 10);
        CooldownManager.setCooldown(player, skillName, cooldown);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
