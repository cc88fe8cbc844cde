/*
 * Teleports the caster to a random spot up to 8 blocks away on each horizontal axis, standing on
 * the highest block of that column. It tries up to 8 random spots, and the first one whose ground
 * block is solid wins. If none qualify, no cooldown is set.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class RiftSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;
        Location base = player.getLocation();
        Location target = null;
        for (int i = 0; i < 8; i++) {
            // Math.random() − 0.5 lies in [−0.5, 0.5), so the offset lies in [−8, 8) blocks.
            double x = base.getX() + (Math.random() - 0.5) * 16;
            double z = base.getZ() + (Math.random() - 0.5) * 16;
            // Floor rather than a plain cast picks the right column for negative coordinates. For
            // x = −0.3, floor gives −1 while (int) gives 0. The +1 is the first space above the
            // top block.
            int groundY = base.getWorld().getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1;
            // The caster's yaw and pitch are kept, so they face the same way after the teleport.
            Location candidate = new Location(base.getWorld(), x, groundY, z, base.getYaw(), base.getPitch());
            Material groundType = candidate.clone().add(0, -1, 0).getBlock().getType();
            // Rejects columns topped by non-solid blocks such as water.
            if (groundType.isSolid()) {
                target = candidate;
                break;
            }
        }
        if (target != null) {
            player.teleport(target);
            player.playSound(target, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 13);
            CooldownManager.setCooldown(player, skillName, cd);
            SkillUtils.playSkillEffects(player, abilityName, skillName);
            ActionBarUtil.sendMessage(player, "skills.rift.success");
        } else {
            ActionBarUtil.sendMessage(player, "skills.rift.no-safe-location");
        }
    }
}
