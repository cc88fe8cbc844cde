/*
 * Player-facing entry points for morphing. morphPlayer applies a class through
 * MorphAttributeUtils.reapply and sends localized messages from MessageManager, while
 * unmorphPlayer clears skill state and then restores attributes through MorphAttributeUtils.clear.
 * getCurrentMorph reads the active class name back from the player's scoreboard, and isMorphedAs
 * compares a name against it.
 */
package at.solmerel.abilityclass.util;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.model.MorphClass;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public final class MorphUtils {

    private MorphUtils() {}

    /**
     * A null morph reports an unknown class and changes nothing; the description line is sent only
     * when the description is non-empty.
     */
    public static void morphPlayer(Player player, MorphClass morph) {
        if (player == null) {
            return;
        }
        if (morph == null) {
            player.sendMessage(MessageManager.get("general.unknown-morph-class"));
            return;
        }
        applyMorph(player, morph);
        player.sendMessage(MessageManager.get("general.transformed-into", Map.of("class", morph.getName())));
        if (morph.getDescription() != null && !morph.getDescription().isEmpty()) {
            player.sendMessage(MessageManager.get("general.class-description", Map.of("description", morph.getDescription())));
        }
    }

    /**
     * Apply morph attributes to the player. Creates snapshot if not already present.
     */
    public static void applyMorph(Player player, MorphClass morph) {
        if (player == null || morph == null) {
            return;
        }
        // reapply clears before applying, so an earlier snapshot is restored first and the new
        // snapshot holds restored or default values, not a previous morph's stats.
        MorphAttributeUtils.reapply(player, morph);
    }

    /**
     * Reapply morph to refresh attributes.
     */
    public static void refreshMorph(Player player, MorphClass morph) {
        if (player == null || morph == null) {
            return;
        }
        MorphAttributeUtils.reapply(player, morph);
    }

    /**
     * These three clears are not wrapped, so an exception from one skips the rest and, through
     * resetPlayer, the attribute restore as well; MorphAttributeUtils.clear runs them again inside
     * try blocks.
     */
    public static void clearTransientSkillState(Player player) {
        if (player == null) {
            return;
        }
        TempAttributeBuffs.clear(player);
        SkillStateManager.clear(player);
        CooldownManager.clearAll(player.getUniqueId());
        try {
            // Zeroing fall distance keeps height built up during a morph from turning into damage
            // on landing.
            player.setFallDistance(0f);
        } catch (Throwable ignored) {
        }
        try {
            if (player.isFlying() && !player.getAllowFlight()) {
                player.setFlying(false);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void resetPlayer(Player player) {
        if (player == null) {
            return;
        }
        // Skill state is cleared before attributes, so the flight check there sees the morph's
        // allowFlight flag, not the restored one.
        clearTransientSkillState(player);
        MorphAttributeUtils.clear(player);
    }

    public static void unmorphPlayer(Player player, boolean sendFeedback) {
        if (player == null) {
            return;
        }
        resetPlayer(player);
        if (sendFeedback) {
            player.sendMessage(MessageManager.get("commands.unmorph.success"));
        }
    }

    public static void unmorphPlayer(Player player) {
        unmorphPlayer(player, true);
    }

    /**
     * Extract current morph name from the player's scoreboard entries.
     */
    public static String getCurrentMorph(Player player) {
        // Returns "" when there is no scoreboard, no "class" objective (the one UIManager registers), or no matching entry.
        // The first entry containing "Ability:" wins, so "Ability: Wolf" gives "wolf".
        Scoreboard sb = player.getScoreboard();
        if (sb == null) {
            return "";
        }
        Objective obj = sb.getObjective("class");
        if (obj == null) {
            return "";
        }
        for (String entry : sb.getEntries()) {
            if (entry.contains("Ability:")) {
                return ChatColor.stripColor(entry).replace("Ability:", "").trim().toLowerCase();
            }
        }
        return "";
    }

    /**
     * Matching ignores case because getCurrentMorph lowercases; a null ability gives false.
     */
    public static boolean isMorphedAs(Player player, String ability) {
        return getCurrentMorph(player).equalsIgnoreCase(ability);
    }
}
