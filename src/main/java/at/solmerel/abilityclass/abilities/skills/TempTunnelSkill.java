/*
 * Carves a temporary tunnel, three blocks wide and three high, along the caster's look direction
 * and puts the removed blocks back after seven seconds. A first pass samples points one block
 * apart up to 50 and remembers the farthest that is air. A second pass clears every non-air block
 * in the cross-section at each step up to that distance and saves each block's state. A scheduled
 * task later restores only the blocks that are still air. The cooldown is set before any check, so
 * a failed attempt still spends it.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TempTunnelSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 18);
        CooldownManager.setCooldown(player, skillName, cooldown);
        final int maxTunnelLength = 50; // max length to check for air
        final int tunnelRadius = 1;
        final int tunnelHeight = 3;
        final int duration = 7;
        // Start is the corner of the block the player stands in, so the sample points are offset
        // from that corner rather than from the player's exact position.
        Location start = player.getLocation().getBlock().getLocation();
        Vector dir = player.getLocation().getDirection().normalize();
        List<Block> blocks = new ArrayList<>();
        Map<Block, BlockState> oldBlocks = new HashMap<>();
        boolean possible = false;
        int actualLength = 0;
        // Find the farthest air block up to maxTunnelLength
        for (int i = 1; i <= maxTunnelLength; i++) {
            Location curr = start.clone().add(dir.clone().multiply(i));
            // Any air, cave air too, counts as open.
            if (curr.getBlock().getType().isAir()) {
                possible = true;
                actualLength = i;
            }
        }
        if (!possible) {
            ActionBarUtil.sendMessage(player, "skills.temptunnel.too-far");
            player.sendMessage(MessageManager.get("skills.temptunnel.failed-no-open-space"));
            return;
        }
        // Carve tunnel up to actualLength
        for (int i = 1; i <= actualLength; i++) {
            Location curr = start.clone().add(dir.clone().multiply(i));
            // right is horizontal and at right angles to the look direction, so x steps across the
            // tunnel's width, one block either side.
            Vector right = dir.clone().crossProduct(new Vector(0, 1, 0)).normalize();
            for (int x = -tunnelRadius; x <= tunnelRadius; x++) {
                for (int y = 0; y < tunnelHeight; y++) {
                    Location blockLoc = curr.clone().add(right.clone().multiply(x)).add(0, y, 0);
                    Block b = blockLoc.getBlock();
                    // Blocks that are already air are not recorded, so restoring never fills space
                    // that was open before. The whole state is kept (data, contents, text).
                    if (b.getType() != Material.AIR) {
                        oldBlocks.put(b, b.getState());
                        b.setType(Material.AIR);
                        blocks.add(b);
                    }
                }
            }
        }
        ActionBarUtil.sendMessage(player, "skills.temptunnel.success");
        // Schedule restore after duration
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Block b : blocks) {
                    // Blocks that something else filled during the seven seconds are left alone,
                    // so the restore never overwrites them.
                    if (b.getType() == Material.AIR) oldBlocks.get(b).update(true, true);
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 20L * duration);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
