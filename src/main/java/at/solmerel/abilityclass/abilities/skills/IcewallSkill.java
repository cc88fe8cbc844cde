/*
 * Builds a wall of packed ice 3 blocks wide and 3 high, two blocks in front of the player and
 * across their horizontal facing. First it finds the ground under that spot, then it fills air or
 * liquid in the 3×3 grid. The cooldown is always set, and the message reports whether any ice went
 * down.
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

public class IcewallSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Vector facing = player.getLocation().getDirection().setY(0).normalize();
        if (facing.lengthSquared() == 0) {
            facing = new Vector(0, 0, 1);
        }
        // Rotating the facing by 90° in the horizontal plane gives the wall's width direction.
        Vector side = new Vector(-facing.getZ(), 0, facing.getX()).normalize();
        Location front = player.getLocation().clone().add(facing.clone().multiply(2));
        Block ground = front.getBlock();
        // The scan starts at down = 0, so a solid block right in front puts the wall on top of it.
        // If all four checked blocks are air, the wall starts at the front spot and hangs in the
        // air.
        for (int down = 0; down <= 3; down++) {
            Block below = front.clone().subtract(0, down, 0).getBlock();
            if (!below.getType().isAir()) {
                ground = below.getLocation().add(0, 1, 0).getBlock();
                break;
            }
        }
        int placed = 0;
        for (int sideOffset = -1; sideOffset <= 1; sideOffset++) {
            for (int height = 0; height < 3; height++) {
                // Side offsets −1, 0 and 1 and heights 0 to 2 give at most 9 ice blocks.
                Location blockLoc = ground.getLocation().clone().add(side.clone().multiply(sideOffset)).add(0, height, 0);
                Block block = blockLoc.getBlock();
                // Liquids are replaced so the wall can stand in water or lava, and any other solid
                // block is left as it is.
                if (block.getType().isAir() || block.isLiquid()) {
                    block.setType(Material.PACKED_ICE);
                    placed++;
                }
            }
        }
        int cooldown = SkillUtils.getSkillCooldown(ability, skill, 11);
        CooldownManager.setCooldown(player, skill, cooldown);
        ActionBarUtil.sendMessage(player, placed > 0 ? "skills.icewall.success" : "skills.icewall.no-room");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
