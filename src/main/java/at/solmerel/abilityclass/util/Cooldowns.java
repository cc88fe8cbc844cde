/*
 * A deprecated static facade that forwards every call to CooldownManager, so both share one store
 * and its lowercased keys. isOffCooldown is simply the negation of isOnCooldown.
 */
package at.solmerel.abilityclass.util;

import java.util.Map;
import java.util.UUID;

/**
 * @deprecated Use {@link CooldownManager} as the single cooldown cache.
 */
@Deprecated
public final class Cooldowns {
    private Cooldowns() { }

    public static boolean isOffCooldown(UUID uuid, String ability) {
        return !CooldownManager.isOnCooldown(uuid, ability);
    }

    public static void setCooldown(UUID uuid, String ability, int seconds) {
        CooldownManager.setCooldown(uuid, ability, seconds);
    }

    public static Map<String, Long> getPlayerCooldowns(UUID uuid) {
        return CooldownManager.getCooldowns(uuid);
    }
}
