/*
 * Tracks three timed per-player states (silence, reflect, wall-run) as expiry timestamps in
 * milliseconds keyed by player UUID. Each setter overwrites any earlier expiry, each check goes
 * through isActive, and clear drops all three for one player. The maps are static and concurrent,
 * so the state outlives any single player object and can be read from any thread.
 */
package at.solmerel.abilityclass.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class SkillStateManager {

    private static final Map<UUID, Long> silencedUntil = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> reflectUntil = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> wallRunUntil = new ConcurrentHashMap<>();

    private SkillStateManager() {
    }

    public static void silence(Player player, int durationSeconds) {
        if (player == null) {
            return;
        }
        // Seconds are widened to long before multiplying, so large durations don't overflow int;
        // for example, 5 seconds sets the expiry 5000 ms from now. Applying it again replaces the
        // expiry rather than extending it.
        silencedUntil.put(player.getUniqueId(), System.currentTimeMillis() + (durationSeconds * 1000L));
    }

    public static boolean isSilenced(Player player) {
        return isActive(player, silencedUntil);
    }

    public static void reflect(Player player, int durationSeconds) {
        if (player == null) {
            return;
        }
        reflectUntil.put(player.getUniqueId(), System.currentTimeMillis() + (durationSeconds * 1000L));
    }

    public static boolean isReflecting(Player player) {
        return isActive(player, reflectUntil);
    }

    public static void wallRun(Player player, int durationSeconds) {
        if (player == null) {
            return;
        }
        wallRunUntil.put(player.getUniqueId(), System.currentTimeMillis() + (durationSeconds * 1000L));
    }

    public static boolean isWallRunning(Player player) {
        return isActive(player, wallRunUntil);
    }

    public static void clear(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.getUniqueId();
        silencedUntil.remove(id);
        reflectUntil.remove(id);
        wallRunUntil.remove(id);
    }

    private static boolean isActive(Player player, Map<UUID, Long> store) {
        if (player == null) {
            return false;
        }
        Long until = store.get(player.getUniqueId());
        if (until == null) {
            return false;
        }
        // Expired entries are removed lazily on read; a timestamp equal to the current millisecond
        // still counts as active.
        if (until < System.currentTimeMillis()) {
            store.remove(player.getUniqueId());
            return false;
        }
        return true;
    }
}
