/*
 * Picks a random morph class for a player. From all loaded classes it keeps the non-null ones
 * whose permission ability.<id> the player holds, optionally drops the one whose name matches the
 * current session class ignoring case, and returns an evenly weighted choice, or null when none
 * remain.
 */
package at.solmerel.abilityclass.util;

import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.session.MorphSessionManager;

import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public final class RandomAbilityUtils {
    private static final Random RNG = new Random();

    private RandomAbilityUtils() {}

    public static MorphClass pickRandom(Player player, MorphClassLoader loader, MorphSessionManager sessions, boolean excludeCurrent) {
        MorphClass current = sessions.getClass(player.getUniqueId());
        List<MorphClass> pool = loader.getAll().stream()
                .filter(Objects::nonNull)
                // Only pick abilities the player can use (permission-based)
                .filter(mc -> player.hasPermission("ability." + mc.getId()))
                .filter(mc -> !excludeCurrent || current == null || !mc.getName().equalsIgnoreCase(current.getName()))
                .collect(Collectors.toList());
        if (pool.isEmpty()) return null;
        // With 3 eligible classes, nextInt(3) gives an index from 0 to 2, each equally likely.
        return pool.get(RNG.nextInt(pool.size()));
    }
}
