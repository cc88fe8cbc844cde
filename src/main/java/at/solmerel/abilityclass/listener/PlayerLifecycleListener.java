package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.skills.AirRunnerSkill;
import at.solmerel.abilityclass.abilities.skills.AirwalkSkill;
import at.solmerel.abilityclass.abilities.skills.DecoySkill;
import at.solmerel.abilityclass.session.MorphSessionManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Ends a player's morph on quit and re-applies the class after a respawn.
 */
public class PlayerLifecycleListener implements Listener {
    private final MorphSessionManager sessionManager;

    public PlayerLifecycleListener(MorphSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Pre-morph values and the main scoreboard come back, and the session is dropped.
        sessionManager.clear(player);
        // Decoys and temporary glass the player left in the world are removed.
        DecoySkill.removeDecoy(player.getUniqueId());
        AirwalkSkill.stop(player);
        AirRunnerSkill.stop(player);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Runs one tick later, once the respawn has completed.
        new BukkitRunnable() {
            @Override
            public void run() {
                sessionManager.refresh(player);
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 1L);
    }
}
