/*
 * A static cooldown store that maps each UUID to lowercased keys and their absolute expiry time in
 * epoch milliseconds. isOnCooldown compares the expiry with the current time. tryUse combines that
 * check with setCooldown. Expired entries stay until clearCooldown or clearAll removes them.
 */
package at.solmerel.abilityclass.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class CooldownManager {

    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    private CooldownManager() {}

    private static String normalizeKey(String key) {
        // Keys are case-folded so "Dash" and "dash" share one cooldown.
        return key == null ? "" : key.toLowerCase();
    }

    public static boolean isOnCooldown(Player player, String key) {
        return isOnCooldown(player.getUniqueId(), key);
    }

    public static boolean isOnCooldown(UUID uuid, String key) {
        // A missing player or key defaults to 0, which is always before now, so it reads as not on
        // cooldown.
        long expireAt = cooldowns.getOrDefault(uuid, Collections.emptyMap())
                .getOrDefault(normalizeKey(key), 0L);
        return System.currentTimeMillis() < expireAt;
    }

    public static void setCooldown(Player player, String key, int cooldownSeconds) {
        setCooldown(player.getUniqueId(), key, cooldownSeconds);
    }

    public static void setCooldown(UUID uuid, String key, int cooldownSeconds) {
        cooldowns.computeIfAbsent(uuid, ignored -> new HashMap<>())
                .put(normalizeKey(key), System.currentTimeMillis() + (cooldownSeconds * 1000L));
    }

    public static boolean tryUse(Player player, String key, int cooldownSeconds) {
        // A cooldown that is still running is not refreshed; the call just returns false.
        if (isOnCooldown(player, key)) return false;
        setCooldown(player, key, cooldownSeconds);
        return true;
    }

    public static void clearCooldown(Player player, String key) {
        clearCooldown(player.getUniqueId(), key);
    }

    public static void clearCooldown(UUID uuid, String key) {
        Map<String, Long> map = cooldowns.get(uuid);
        if (map == null) return;
        map.remove(normalizeKey(key));
        // An empty inner map is removed so the player's entry doesn't linger.
        if (map.isEmpty()) cooldowns.remove(uuid);
    }

    public static Map<String, Long> getCooldowns(Player player) {
        return getCooldowns(player.getUniqueId());
    }

    public static Map<String, Long> getCooldowns(UUID uuid) {
        Map<String, Long> map = cooldowns.get(uuid);
        // Callers get a copy, never null, so iterating or changing it never affects the stored
        // cooldowns.
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public static void clearAll(UUID uuid) {
        cooldowns.remove(uuid);
    }
}
