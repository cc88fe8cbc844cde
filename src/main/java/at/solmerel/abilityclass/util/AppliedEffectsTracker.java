/*
 * Records, per player UUID, which potion effect types have been applied, in one static map shared
 * by all callers. Reads create an entry too, because get stores an empty set on first access.
 * clear drops the player's whole set.
 */
package at.solmerel.abilityclass.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.potion.PotionEffectType;

public final class AppliedEffectsTracker {
    private AppliedEffectsTracker() {}
    private static final Map<UUID, Set<PotionEffectType>> APPLIED_EFFECTS = new HashMap<>();

    public static Set<PotionEffectType> get(UUID id) {
        // The stored set itself is returned, not a copy, so changes a caller makes to it change
        // the tracked state.
        return APPLIED_EFFECTS.computeIfAbsent(id, k -> new HashSet<>());
    }
    public static void add(UUID id, PotionEffectType type) {
        if (type != null) get(id).add(type);
    }

    public static void addAll(UUID id, Collection<PotionEffectType> types) {
        if (types == null) return;
        get(id).addAll(types);
    }

    public static void clear(UUID id) {
        APPLIED_EFFECTS.remove(id);
    }
}
