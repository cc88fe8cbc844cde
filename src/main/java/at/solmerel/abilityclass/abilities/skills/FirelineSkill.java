/*
 * Lays a straight line of fire on the ground ahead of the player, starting 1 block out and
 * stepping 1 block at a time along the horizontal facing. At each step it settles on one block to
 * ignite and lights it only if that block is air. The cooldown is set whether or not any fire was
 * placed, and the action-bar key shows whether at least one block caught.
 */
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

public class FirelineSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Location start = player.getLocation().clone();
        Vector direction = start.getDirection().setY(0).normalize();
        if (direction.lengthSquared() == 0) {
            direction = new Vector(0, 0, 1);
        }
        int placed = 0;
        for (int i = 1; i <= 6; i++) {
            // The step i is measured from the feet location, so the 6 targets sit 1 to 6 blocks
            // ahead at foot height.
            Location target = start.clone().add(direction.clone().multiply(i));
            Block block = target.getBlock();
            if (block.getType().isAir()) {
                // Over air, the code scans up to 3 blocks down and places fire on top of the first
                // non-air block it finds. On flat ground, down = 1 hits the floor, so fire lands
                // back at foot level. If all 3 blocks are air, block stays at the airborne target.
                for (int down = 1; down <= 3; down++) {
                    Block below = target.clone().subtract(0, down, 0).getBlock();
                    if (!below.getType().isAir()) {
                        block = below.getLocation().add(0, 1, 0).getBlock();
                        break;
                    }
                }
            } else {
                // When the target itself is solid, such as a step up, fire goes in the block on
                // top of it.
                block = block.getLocation().add(0, 1, 0).getBlock();
            }
            if (block.getType().isAir()) {
                block.setType(Material.FIRE);
                placed++;
            }
        }
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 10);
        CooldownManager.setCooldown(player, skill, cooldown);
        // The key is chosen on the count, so a line blocked at all six spots reports no room but
        // still costs the cooldown.
        ActionBarUtil.sendMessage(player, placed > 0 ? "skills.fireline.success" : "skills.fireline.no-room");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
