/*
 * Removes the block the caster is looking at and puts one item of that block type into their
 * inventory. The block is found in up to three ways. Air, non-solid, blacklisted and container
 * blocks are refused with a chat message, and no cooldown is set.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;

public class PickupSkill implements SkillRegistry.SkillAction {
    /**
     * These block types are never picked up, even though most of them are solid.
     */
    private static final Set<Material> BLOCK_BLACKLIST = EnumSet.of(
        Material.BEDROCK,
        Material.OBSIDIAN,
        Material.BARRIER,
        Material.END_PORTAL_FRAME,
        Material.END_PORTAL,
        Material.NETHER_PORTAL
    );

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) {
            return;
        }

        Block hit = null;
        // A ray trace of up to 6.5 blocks that ignores fluids. The two lookups below run only if
        // this one finds nothing.
        RayTraceResult rayTrace = player.rayTraceBlocks(6.5, FluidCollisionMode.NEVER);
        if (rayTrace != null && rayTrace.getHitBlock() != null) {
            hit = rayTrace.getHitBlock();
        }
        if (hit == null) {
            hit = player.getTargetBlockExact(6, FluidCollisionMode.NEVER);
        }
        if (hit == null) {
            // The loop does not break, so it keeps the last non-air block on the line, which is
            // the farthest one within 6.
            for (Block b : player.getLineOfSight(null, 6)) {
                if (b != null && !b.getType().isAir()) {
                    hit = b;
                }
            }
        }
        // Also catches air returned by the fallbacks above.
        if (hit == null || hit.getType().isAir()) {
            player.sendMessage(MessageManager.get("skills.pickup.no-block"));
            return;
        }

        Material type = hit.getType();
        // A container's items would be deleted with the block, so containers can't be picked up.
        if (!type.isSolid() || BLOCK_BLACKLIST.contains(type) || hit.getState() instanceof Container) {
            player.sendMessage(MessageManager.get("skills.pickup.invalid-block"));
            return;
        }

        // The block is cleared before the item is handed over, and the item is a fresh stack of
        // one, with none of the block's state.
        hit.setType(Material.AIR);
        player.getInventory().addItem(new ItemStack(type));
        ActionBarUtil.sendMessage(player, "skills.pickup.success", Map.of("block", type.name()));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.7f, 1.2f);
        int cd = SkillUtils.getSkillCooldown(abilityName, skillName, 5);
        CooldownManager.setCooldown(player, skillName, cd);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
