/*
 * Strikes a chain of lightning across up to four living entities, dealing 5 damage to each and
 * hopping between them. The first target is taken from the crosshair within 18 blocks, otherwise
 * the nearest target in front within 15. With no first target it sends a message and no cooldown
 * is set.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TargetingUtils;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ChainLightningSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        LivingEntity first = TargetingUtils.getEntityInCrosshair(player, 18.0, 0.7);
        if (first == null) {
            first = TargetingUtils.getNearestLivingTargetInFront(player, 15.0, 0.65);
        }
        if (first == null) {
            ActionBarUtil.sendMessage(player, "skills.chainlightning.no-target");
            return;
        }

        // Jump to the nearest visible, not yet hit entity within 6 blocks, up to 4 hits
        Set<LivingEntity> hit = new HashSet<>();
        LivingEntity current = first;
        // The loop also stops early once no candidate qualifies, leaving fewer than four hits.
        for (int i = 0; i < 4 && current != null; i++) {
            hit.add(current);
            Location loc = current.getLocation();
            // strikeLightningEffect only shows the bolt. The damage comes from the next call,
            // credited to the player.
            current.getWorld().strikeLightningEffect(loc);
            current.damage(5.0, player);

            LivingEntity next = null;
            double best = Double.MAX_VALUE;
            // Every living entity in the world is scanned on each hop, so the cost grows with the
            // world's entity count.
            for (LivingEntity candidate : current.getWorld().getLivingEntities()) {
                if (candidate.equals(player) || hit.contains(candidate)) continue;
                if (!current.hasLineOfSight(candidate)) continue;
                double dist = candidate.getLocation().distanceSquared(loc);
                // 36 is 6 squared, the 6-block hop radius, measured from the current target's
                // location.
                if (dist <= 36 && dist < best) {
                    best = dist;
                    next = candidate;
                }
            }
            current = next;
        }

        CooldownManager.setCooldown(player, skillKey, SkillUtils.getSkillCooldown(abilityKey, skillKey, 14));
        ActionBarUtil.sendMessage(player, "skills.chainlightning.success");
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
