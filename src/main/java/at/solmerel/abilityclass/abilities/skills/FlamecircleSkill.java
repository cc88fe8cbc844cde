/*
 * Rings the player with fire at a radius of 3 blocks, sampling the circle in steps of π/8 and
 * rounding each point to a block. A point is lit only if the block below is solid and the spot is
 * air. The cooldown applies even when no fire is placed.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class FlamecircleSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Location center = player.getLocation();
        double radius = 3.0;
        // Every point uses the player's own block height, so on sloped ground points whose floor
        // is higher or lower are skipped.
        int y = center.getBlockY();
        for (double angle = 0; angle < 2 * Math.PI; angle += Math.PI / 8) {
            // Rounding snaps the circle to the block grid. At angle 0, a player at x = 10.4 gets
            // fire at round(13.4) = 13.
            int x = (int) Math.round(center.getX() + radius * Math.cos(angle));
            int z = (int) Math.round(center.getZ() + radius * Math.sin(angle));
            Location loc = new Location(center.getWorld(), x, y, z);
            Block ground = loc.clone().add(0, -1, 0).getBlock();
            Block fire = loc.getBlock();
            if (ground.getType().isSolid() && fire.getType().isAir()) {
                fire.setType(Material.FIRE);
            }
        }
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 12);
        CooldownManager.setCooldown(player, skill, cooldown);
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
