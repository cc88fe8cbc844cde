/*
 * Keeps one snapshot per player UUID in a static map, holding walk and fly speed, the two flight
 * flags and attribute base values keyed by enum name. MorphAttributeUtils.apply creates it, each
 * attribute setter adds its attribute's first base through rememberAttributeBase before writing,
 * and restoreAndClear writes everything back and drops the entry so a later capture starts afresh.
 * clear drops an entry without restoring anything.
 */
package at.solmerel.abilityclass.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/**
 * Captures and restores per-player attributes & movement flags used by morph attribute application.
 * Idempotent: capture only once until restore is called.
 */
public final class PlayerAttributeSnapshot {
    /**
     * Entries live until restoreAndClear or clear removes them.
     */
    private static final Map<UUID, Snapshot> SNAPSHOTS = new HashMap<>();

    private PlayerAttributeSnapshot() {}

    public static void captureIfAbsent(Player player) {
        if (player == null) return;
        // computeIfAbsent keeps an existing snapshot; if capture throws, for example on the
        // unguarded MAX_HEALTH read, no entry is stored and the exception reaches the caller.
        SNAPSHOTS.computeIfAbsent(player.getUniqueId(), id -> Snapshot.capture(player));
    }

    public static void restoreAndClear(Player player) {
        if (player == null) return;
        Snapshot snap = SNAPSHOTS.remove(player.getUniqueId());
        if (snap != null) {
            snap.restore(player);
        }
    }

    public static boolean has(Player player) {
        return player != null && SNAPSHOTS.containsKey(player.getUniqueId());
    }

    public static void clear(Player player) {
        if (player != null) SNAPSHOTS.remove(player.getUniqueId());
    }

    /**
     * Record (once) an original base value for a Bukkit attribute so we can restore it later.
     */
    public static void rememberAttributeBase(Player player, Attribute attribute) {
        if (player == null || attribute == null) return;
        Snapshot snap = SNAPSHOTS.get(player.getUniqueId());
        if (snap == null) return; // snapshot must exist (captureIfAbsent called at morph start)
        // Only the first base per attribute is stored, so after two applies without a restore the
        // original value is kept, not the one written by the first apply.
        if (!snap.originalAttributeBases.containsKey(attribute.name())) {
            AttributeInstance inst = player.getAttribute(attribute);
            if (inst != null) {
                snap.originalAttributeBases.put(attribute.name(), inst.getBaseValue());
            }
        }
    }

    /**
     * Returns an immutable view of currently stored attribute base snapshot (may be empty if no snapshot).
     */
    public static Map<String, Double> getStoredAttributeBases(Player player) {
        Snapshot s = player == null ? null : SNAPSHOTS.get(player.getUniqueId());
        return s == null ? Collections.emptyMap() : Collections.unmodifiableMap(s.originalAttributeBases);
    }

    /**
     * The four flags and speeds are fixed at capture; only the base map grows afterwards, through
     * rememberAttributeBase.
     */
    private static final class Snapshot {
        private final float walkSpeed;
        private final float flySpeed;
        private final boolean allowFlight;
        private final boolean wasFlying;
        private final Map<String, Double> originalAttributeBases = new HashMap<>();

        private Snapshot(float walkSpeed, float flySpeed, boolean allowFlight, boolean wasFlying) {
            this.walkSpeed = walkSpeed;
            this.flySpeed = flySpeed;
            this.allowFlight = allowFlight;
            this.wasFlying = wasFlying;
        }

        private static Snapshot capture(Player player) {
            Snapshot s = new Snapshot(player.getWalkSpeed(), player.getFlySpeed(), player.getAllowFlight(), player.isFlying());
            captureAttrBase(player, s, Attribute.MAX_HEALTH);
            // SCALE and STEP_HEIGHT are guarded so servers lacking them still get a snapshot with
            // the other values.
            try { captureAttrBase(player, s, Attribute.SCALE); } catch (Throwable ignored) {}
            try { captureAttrBase(player, s, Attribute.STEP_HEIGHT); } catch (Throwable ignored) {}
            return s;
        }

        private static void captureAttrBase(Player p, Snapshot s, Attribute a) {
            AttributeInstance inst = p.getAttribute(a);
            if (inst != null) s.originalAttributeBases.put(a.name(), inst.getBaseValue());
        }

        private void restore(Player player) {
            // Keys are enum names turned back with valueOf; one that fails is skipped without
            // stopping the rest.
            for (Map.Entry<String, Double> e : originalAttributeBases.entrySet()) {
                try {
                    Attribute a = Attribute.valueOf(e.getKey());
                    AttributeInstance inst = player.getAttribute(a);
                    if (inst != null) inst.setBaseValue(e.getValue());
                } catch (Throwable ignored) {}
            }
            try { player.setWalkSpeed(walkSpeed); } catch (Throwable ignored) {}
            try { player.setFlySpeed(flySpeed); } catch (Throwable ignored) {}
            player.setAllowFlight(allowFlight);
            // If flight was not allowed the player is taken out of flight; otherwise the earlier
            // flying state is put back.
            if (!allowFlight) {
                if (player.isFlying()) player.setFlying(false);
            } else {
                try { player.setFlying(wasFlying); } catch (Throwable ignored) {}
            }
            try {
                // Restoring a lower max health can leave current health above it, e.g. 40 of 40
                // under a morph, then max 20 restored, so health is cut to 20.
                if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
            } catch (Throwable ignored) {}
        }
    }
}
