/*
 * Swaps the positions of the caster and a chosen living target, then slows the target briefly and
 * starts the cooldown. The target search first tries a crosshair lookup up to 32 blocks, and only
 * then the nearest entity in front within 18 blocks. If neither finds anyone, a no-target message
 * is sent and no cooldown is spent.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillEffectUtils;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TargetingUtils;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class SwapPlacesSkill implements SkillRegistry.SkillAction {

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName))
            return;

        LivingEntity target = TargetingUtils.getEntityInCrosshair(player, 32.0D, 0.75D);
        if (target == null)
            target = TargetingUtils.getNearestLivingTargetInFront(player, 18.0D, 0.68D);

        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.swapplaces.no-target");
            return;
        }

        // Both locations are cloned before either teleport, because the second teleport needs the
        // first entity's position from before it moved.
        Location playerLocation = player.getLocation().clone();
        Location targetLocation = target.getLocation().clone();
        Vector playerFacing = playerLocation.getDirection().clone();
        Vector targetFacing = targetLocation.getDirection().clone();
        // The facings are crossed over on purpose: each entity lands on the other's spot but keeps
        // looking the way it looked before.
        playerLocation.setDirection(targetFacing);
        targetLocation.setDirection(playerFacing);

        SkillEffectUtils.playSwapCast(playerLocation);
        SkillEffectUtils.playSwapCast(targetLocation);
        player.teleport(targetLocation);
        target.teleport(playerLocation);
        SkillEffectUtils.playSwapArrival(player.getLocation());
        target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1.15f);
        // Slowness II for 40 ticks (2 seconds), with particles and icon shown.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 1, false, true, true));

        CooldownManager.setCooldown(player, skillName, SkillUtils.getSkillCooldown(abilityName, skillName, 18));
        ActionBarUtil.sendMessage(player, "skills.swapplaces.success", Map.of("target", target.getName()));
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
