package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Tunnels through blocks in front of the player.
 */
public class TunnelSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 14);
        CooldownManager.setCooldown(player, skillName, cooldown);
        int tunnelLength = 7;
        int tunnelRadius = 1;
        // Snaps the start to the corner of the player's block.
        Location start = player.getLocation().getBlock().getLocation();
        // The direction includes pitch, so the tunnel follows where the player looks up or down.
        Vector dir = player.getLocation().getDirection().normalize();
        // Across the nearest block face the player looks toward, so the cross-section is three
        // whole blocks wide whatever the heading.
        Vector right = new Vector(-player.getFacing().getModZ(), 0, player.getFacing().getModX());
        // Steps 1 to 7 along a unit vector, so the sample points are one block apart.
        for (int i = 1; i <= tunnelLength; i++) {
            Location curr = start.clone().add(dir.clone().multiply(i));
            for (int x = -tunnelRadius; x <= tunnelRadius; x++) {
                for (int y = -tunnelRadius; y <= tunnelRadius; y++) {
                    // The 3x3 cross-section spans the sideways axis and world Y.
                    Block b = curr.clone().add(right.clone().multiply(x)).add(0, y, 0).getBlock();
                    // Every non-air block is cleared, with no type filter.
                    if (b.getType() != Material.AIR) b.setType(Material.AIR);
                }
            }
        }
        ActionBarUtil.sendMessage(player, "skills.tunnel.success");
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
