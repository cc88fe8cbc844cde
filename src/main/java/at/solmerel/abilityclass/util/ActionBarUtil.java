/*
 * Sends text to a player's action bar when PluginSettings allows it. It first tries a
 * Player.sendActionBar(String) method found by reflection, then falls back to the Spigot
 * BungeeCord chat API. Errors in either path are swallowed, so a send may do nothing. The
 * sendMessage variants resolve the text through MessageManager first.
 */
package at.solmerel.abilityclass.util;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.config.PluginSettings;

import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public final class ActionBarUtil {
    private ActionBarUtil() {
    }

    public static void send(Player player, String text) {
        if (!PluginSettings.isActionBarEnabled()) return;
        if (player == null || !player.isOnline() || text == null || text.isBlank()) return;

        try {
            // The method is looked up on every call. If it doesn't exist, the
            // NoSuchMethodException is caught and the Spigot path runs.
            Player.class.getMethod("sendActionBar", String.class).invoke(player, text);
            return;
        } catch (Throwable ignored) {
        }

        try {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(text));
        } catch (Throwable ignored) {
        }
    }

    public static void sendMessage(Player player, String path) {
        send(player, MessageManager.get(path));
    }

    public static void sendMessage(Player player, String path, Map<String, String> placeholders) {
        send(player, MessageManager.get(path, placeholders));
    }
}
