/*
 * Traps the living entity in the player's crosshair inside a ring of stone for 2 seconds. execute
 * picks a target within 14 blocks, fills the air blocks around its feet through raiseStoneRing,
 * then damages, slows and weakens it. After 40 ticks a task clears the ring. The cooldown is set
 * only after a target was found.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillEffectUtils;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TargetingUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class EarthPrisonSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        LivingEntity target = TargetingUtils.getEntityInCrosshair(player, 14.0, 0.72);
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.earthprison.no-target");
            return;
        }
        // Corner of the block the target stands in; the ring is built at this Y level.
        Location base = target.getLocation().getBlock().getLocation();
        List<Block> placed = raiseStoneRing(base);
        target.damage(3.0, player);
        // Both effects last 40 ticks, the same as the ring. Amplifier 7 is Slowness VIII and
        // amplifier 1 is Weakness II.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 7, false, true, true));
        target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 1, false, true, true));
        SkillEffectUtils.playEarthPrisonCast(target.getLocation());

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Block block : placed) {
                    // Only blocks that are still stone are cleared, so a block changed in the
                    // meantime is kept.
                    if (block.getType() == Material.STONE) {
                        block.setType(Material.AIR, false);
                    }
                }
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 40L);
        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 14));
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

    /**
     * Checks the eight horizontal neighbours of base at the same height and turns each air block
     * into stone without physics updates. It returns only the blocks it placed, so the removal
     * task never clears blocks that were there before.
     */
    private List<Block> raiseStoneRing(Location base) {
        List<Block> placed = new ArrayList<>();
        int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        for (int[] offset : offsets) {
            Block block = base.clone().add(offset[0], 0, offset[1]).getBlock();
            if (block.getType().isAir()) {
                block.setType(Material.STONE, false);
                placed.add(block);
            }
        }
        return placed;
    }
}
