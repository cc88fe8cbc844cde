/*
 * Cages the nearest living entity by filling the air around its block with iron bars, two blocks
 * high, and clears the bars again after three seconds. The cooldown is set before any target is
 * searched for, so a cast that finds no target still costs the cooldown.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TrapCageSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 16);
        CooldownManager.setCooldown(player, skillName, cooldown);
        LivingEntity target = null;
        double minDist = Double.MAX_VALUE;
        // Picks the closest living entity inside a 5, 2, 5 box by straight-line distance.
        for (Entity e : player.getNearbyEntities(5, 2, 5)) {
            // The Player check adds nothing here, because the caster is the only entity excluded;
            // other players can be caged.
            if (e instanceof LivingEntity && !(e instanceof Player && e.equals(player))) {
                double d = e.getLocation().distance(player.getLocation());
                if (d < minDist) {
                    minDist = d;
                    target = (LivingEntity) e;
                }
            }
        }
        // With no candidate, a chat message is sent instead of an action-bar message, and no block
        // is placed.
        if (target == null) {
            player.sendMessage(MessageManager.get("skills.trapcage.no-target"));
            return;
        }
        Location loc = target.getLocation();
        List<Block> blocks = new ArrayList<>();
        for (int y = 0; y < 2; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Keeps the eight cells around the centre and leaves the target's own column
                    // free. Over two layers that is at most 16 cells.
                    if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                        Block b = loc.clone().add(dx, y, dz).getBlock();
                        // Only air (cave air too) is replaced, and only placed blocks are recorded,
                        // so removal never touches existing terrain.
                        if (b.getType().isAir()) {
                            b.setType(Material.IRON_BARS);
                            blocks.add(b);
                        }
                    }
                }
            }
        }
        // Runs once after 60 ticks, which is three seconds.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Only cells that are still iron bars are cleared, so a cell changed after
                // placement is left alone.
                for (Block b : blocks) if (b.getType() == Material.IRON_BARS) b.setType(Material.AIR);
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 60L);
        ActionBarUtil.sendMessage(player, "skills.trapcage.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
