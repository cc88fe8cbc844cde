/*
 * Reads the action-bar and scoreboard toggles from the main config on every call, so config
 * reloads apply at once; a missing key means enabled.
 */
package at.solmerel.abilityclass.config;

import at.solmerel.abilityclass.AbilityClassPlugin;

public final class PluginSettings {

    private PluginSettings() {}

    public static boolean isActionBarEnabled() {
        return AbilityClassPlugin.getInstance().getConfig().getBoolean("ui.action-bar.enabled", true);
    }

    public static boolean isScoreboardEnabled() {
        return AbilityClassPlugin.getInstance().getConfig().getBoolean("ui.scoreboard.enabled", true);
    }
}
