/*
 * A static, stateless helper that cannot be instantiated and forwards skill targeting to
 * TargetingUtils. The nearest-target lookup always uses an in-front dot threshold of 0.70, while
 * aim-assist callers pass their own threshold.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.util.TargetingUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class SkillTargets {

    private SkillTargets() {
    }

    public static LivingEntity findDirectLivingTarget(Player player, double range) {
        return TargetingUtils.getDirectLivingTarget(player, range);
    }

    public static LivingEntity findNearestLivingTarget(Player player, double range) {
        return TargetingUtils.getNearestLivingTargetInFront(player, range, 0.70D);
    }

    public static LivingEntity findAimAssistLivingTarget(Player player, double range, double dotThreshold) {
        return TargetingUtils.getEntityInCrosshair(player, range, dotThreshold);
    }
}
