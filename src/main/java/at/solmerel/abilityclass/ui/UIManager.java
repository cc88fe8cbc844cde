/*
 * Shows a per-player sidebar with the class name and current health, using text from
 * MessageManager keys. When PluginSettings turns the scoreboard off, every entry point puts the
 * player back on the server's main scoreboard. setClass always builds a fresh scoreboard.
 * updateScoreboard rewrites the player's current one when it has the "class" objective, and
 * otherwise falls back to setClass.
 */
package at.solmerel.abilityclass.ui;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.config.PluginSettings;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class UIManager {

    public static void setClass(Player player, String className) {
        if (!PluginSettings.isScoreboardEnabled()) {
            clear(player);
            return;
        }
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        // updateScoreboard finds the sidebar by this objective name.
        Objective obj = board.registerNewObjective("class", "dummy", MessageManager.get("ui.scoreboard.title"));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        // The sidebar sorts by score, highest first, so the class line sits above the health line.
        obj.getScore(MessageManager.get("ui.scoreboard.class-line", Map.of("class", className))).setScore(4);
        // Health is cut off to an int, so 19.5 shows as 19.
        obj.getScore(MessageManager.get("ui.scoreboard.health-line", Map.of("health", String.valueOf((int) player.getHealth())))).setScore(3);

        player.setScoreboard(board);
    }

    public static void updateScoreboard(Player player, String className) {
        if (!PluginSettings.isScoreboardEnabled()) {
            clear(player);
            return;
        }
        Scoreboard board = player.getScoreboard();
        Objective obj = board.getObjective("class");

        if (obj == null) {
            setClass(player, className);
            return;
        }

        // Every entry is reset because lines are keyed by their text, so a line holding an old
        // health value would otherwise stay next to the new one.
        for (String entry : board.getEntries()) {
            board.resetScores(entry);
        }

        obj.setDisplayName(MessageManager.get("ui.scoreboard.title"));
        obj.getScore(MessageManager.get("ui.scoreboard.class-line", Map.of("class", className))).setScore(3);
        obj.getScore(MessageManager.get("ui.scoreboard.health-line", Map.of("health", String.valueOf((int) player.getHealth())))).setScore(2);

        player.setScoreboard(board);
    }

    public static void clear(Player player) {
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
}
