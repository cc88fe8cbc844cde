/*
 * Builds and opens the class selection chest for one player, showing each loaded class in the
 * loader's order. A class appears with its own icon in green when the player holds the permission
 * ability.<id>, and as a red barrier otherwise. Titles and lore come from MessageManager, so they
 * follow the selected language.
 */
package at.solmerel.abilityclass.gui;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AbilityClassGUI {
    private AbilityClassGUI() {}

    public static String getTitle() {
        return MessageManager.get("gui.title");
    }

    public static void open(Player player, MorphClassLoader loader) {
        int classCount = loader.getAll().size();
        // Rounds up to whole rows of 9, with at least one row and at most the six rows a chest
        // screen can have. 10 classes give 18 slots, and 0 classes give 9.
        int size = Math.min(54, Math.max(9, ((classCount - 1) / 9 + 1) * 9));
        Inventory gui = Bukkit.createInventory(null, size, getTitle());

        for (MorphClass morph : loader.getAll()) {
            boolean hasPerm = player.hasPermission("ability." + morph.getId());
            ItemStack icon = new ItemStack(hasPerm ? morph.getIcon() : Material.BARRIER);

            ItemMeta meta = icon.getItemMeta();
            meta.setDisplayName((hasPerm ? ChatColor.GREEN : ChatColor.RED) + morph.getName());

            List<String> lore = new ArrayList<>();
            // Map.of rejects null values, so a missing description is passed as empty text.
            lore.add(MessageManager.get("gui.class-description", Map.of("description", morph.getDescription() == null ? "" : morph.getDescription())));
            lore.add("");
            lore.add(MessageManager.get(hasPerm ? "gui.click-to-select" : "gui.no-permission"));

            meta.setLore(lore);
            icon.setItemMeta(meta);
            // addItem places each icon in the next free slot, so slot order follows the loader's
            // order.
            gui.addItem(icon);
        }

        player.openInventory(gui);
    }
}
