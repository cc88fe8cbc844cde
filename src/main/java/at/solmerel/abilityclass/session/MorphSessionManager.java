/*
 * Keeps an in-memory map from player UUID to that player's active MorphClass, and keeps the
 * sidebar scoreboard (through UIManager) and morph state (through MorphUtils) in step with it. The
 * UUID overloads touch only the map, while the Player overloads also update the UI, and
 * applyMorph, refresh and clear add MorphUtils calls around the map change. refreshAllFromLoader
 * looks up each online player's class again by id, so a loader reload replaces stale MorphClass
 * objects or ends sessions whose class no longer exists.
 */
package at.solmerel.abilityclass.session;

import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.ui.UIManager;
import at.solmerel.abilityclass.util.MorphUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Tracks which morph class is currently active for each player.
 */
public class MorphSessionManager {
    /**
     * A key is present only while a non-null class is assigned, because setClass removes the entry
     * instead of storing null.
     */
    private final Map<UUID, MorphClass> sessions = new HashMap<>();

    public void setClass(UUID uuid, MorphClass morphClass) {
        if (uuid == null) return;
        // A null class means unassign, so hasClass turns false afterwards.
        if (morphClass == null) {
            sessions.remove(uuid);
            return;
        }
        sessions.put(uuid, morphClass);
    }

    public MorphClass getClass(UUID uuid) {
        return sessions.get(uuid);
    }

    public void clear(UUID uuid) {
        if (uuid != null) {
            sessions.remove(uuid);
        }
    }

    public boolean hasClass(UUID uuid) {
        return uuid != null && sessions.containsKey(uuid);
    }

    /**
     * The map changes first, then the scoreboard: a class shows its name through
     * UIManager.setClass, and null puts the player back on the main scoreboard.
     */
    public void setClass(Player player, MorphClass morphClass) {
        if (player == null) return;
        setClass(player.getUniqueId(), morphClass);
        if (morphClass != null) {
            UIManager.setClass(player, morphClass.getName());
        } else {
            UIManager.clear(player);
        }
    }

    public void applyMorph(Player player, MorphClass morphClass) {
        if (player == null || morphClass == null) return;
        // The reset runs before the new class is recorded, and MorphUtils.applyMorph runs last,
        // after the session and scoreboard already name the new class.
        MorphUtils.resetPlayer(player);
        setClass(player, morphClass);
        MorphUtils.applyMorph(player, morphClass);
    }

    public void refresh(Player player) {
        if (player == null) return;
        MorphClass morphClass = getClass(player.getUniqueId());
        // With no session, clear(Player) still unmorphs the player and restores the main
        // scoreboard.
        if (morphClass == null) {
            clear(player);
            return;
        }
        setClass(player, morphClass);
        MorphUtils.refreshMorph(player, morphClass);
    }

    public void refreshAllFromLoader(Server server, MorphClassLoader loader) {
        if (server == null || loader == null) return;
        for (Player player : server.getOnlinePlayers()) {
            MorphClass current = getClass(player.getUniqueId());
            if (current == null) continue;

            // A class the loader no longer knows ends the player's session through clear(Player),
            // not just the map entry.
            MorphClass reloaded = loader.get(current.getId());
            if (reloaded == null) {
                clear(player);
                continue;
            }

            setClass(player, reloaded);
            MorphUtils.refreshMorph(player, reloaded);
        }
    }

    public void clear(Player player) {
        if (player == null) return;
        // The player is unmorphed first, then the session is dropped and the main scoreboard is
        // restored.
        MorphUtils.unmorphPlayer(player, false);
        clear(player.getUniqueId());
        UIManager.clear(player);
    }

    public void clearAll(Collection<? extends Player> players) {
        if (players == null) return;
        for (Player player : players) {
            clear(player);
        }
        // This also drops sessions of players missing from the given collection, such as offline
        // ones, without any unmorph call for them.
        sessions.clear();
    }
}
