/*
 * Teleports the caster through a wall ahead of them. It samples up to 5 blocks along the view
 * direction, looking for the first air block after a non-air block. The cooldown is set only when
 * the teleport happens; otherwise the player is told no wall was found.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PhaseSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        Block target = null;
        boolean hitWall = false;
        // Steps whole blocks from the feet location. For air, stone, stone, air, the wall is seen
        // at steps 2 and 3, and step 4 becomes the target. With no wall, or a wall still solid at
        // step 5, there is no target.
        for (int i = 1; i <= 5; i++) {
            Block b = player.getLocation()
                    .add(player.getLocation().getDirection().normalize().multiply(i)).getBlock();
            if (!b.getType().isAir()) {
                hitWall = true;
            } else if (hitWall) {
                target = b;
                break;
            }
        }
        if (target != null) {
            // A block's location has no yaw or pitch, so the player's view is carried over.
            Location destination = target.getLocation().add(0.5, 0, 0.5);
            destination.setYaw(player.getLocation().getYaw());
            destination.setPitch(player.getLocation().getPitch());
            player.teleport(destination);
            int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 12);
            CooldownManager.setCooldown(player, skillName, cd);
            SkillUtils.playSkillEffects(player, abilityName, skillName);
        } else {
            ActionBarUtil.sendMessage(player, "skills.phase.no-wall");
        }
    }
}
