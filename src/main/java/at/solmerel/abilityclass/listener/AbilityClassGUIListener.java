/*
 * Routes inventory clicks to one of four handlers by matching the open view's title: the player
 * class picker, the admin main menu, the admin player list, or an admin class menu whose
 * color-stripped title starts with the stripped class-menu prefix. Each handler cancels the click
 * before anything else, so items can't be moved in these views, then decides by the clicked item's
 * material and stripped display name. Class picks look up the display name in the loader and pass
 * the class to the session manager. Admin views reopen one another using page numbers read back
 * from AdminAbilityGUI, and each admin handler checks the admin permission after cancelling.
 */
package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.gui.AbilityClassGUI;
import at.solmerel.abilityclass.gui.AdminAbilityGUI;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.session.MorphSessionManager;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AbilityClassGUIListener implements Listener {
    private final MorphClassLoader loader;
    private final MorphSessionManager sessionManager;

    public AbilityClassGUIListener(MorphClassLoader loader, MorphSessionManager sessionManager) {
        this.loader = loader;
        this.sessionManager = sessionManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        if (title == null) return;

        // Exact title matches are tested before the prefix match, so a title that satisfied both
        // would go to the exact handler.
        if (title.equals(AbilityClassGUI.getTitle())) {
            handlePlayerClassGui(event, player);
            return;
        }
        if (title.equals(AdminAbilityGUI.getAdminMenuTitle())) {
            handleAdminMainMenu(event, player);
            return;
        }
        if (title.equals(AdminAbilityGUI.getPlayerListTitle())) {
            handleAdminPlayerList(event, player);
            return;
        }
        // Both sides are stripped of color codes, so the match holds even if the title's colors
        // differ; the target's name in the rest of the title is read later by extractTargetName.
        if (ChatColor.stripColor(title).startsWith(ChatColor.stripColor(AdminAbilityGUI.getClassMenuPrefix()))) {
            handleAdminClassMenu(event, player, title);
        }
    }

    private void handlePlayerClassGui(InventoryClickEvent event, Player player) {
        // Cancelling comes before every early return, so clicks on empty slots or unknown items
        // still can't take items out.
        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;
        // The stripped display name is the key into the loader; if it names no loaded class, get
        // returns null and the click does nothing.
        String className = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
        MorphClass morph = loader.get(className);
        if (morph == null) return;

        // The permission node is built from the class id, not its display name; a class with id
        // "wolf" needs "ability.wolf".
        if (player.hasPermission("ability." + morph.getId())) {
            sessionManager.applyMorph(player, morph);
            player.sendMessage(MessageManager.get("gui.selected-class", Map.of("class", className)));
            player.closeInventory();
        } else {
            player.sendMessage(MessageManager.get("general.no-class-permission"));
        }
    }

    private void handleAdminMainMenu(InventoryClickEvent event, Player player) {
        // Cancelled before the permission check, so a non-admin who sees this view still can't
        // take items from it.
        event.setCancelled(true);
        // A title alone proves nothing, since any container can be renamed to it.
        if (!player.hasPermission("abilityclass.admin")) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;
        // Buttons are told apart only by material: compass opens the player list at page 0, book
        // opens the normal class picker for the admin, barrier closes, and anything else is
        // ignored.
        Material type = clicked.getType();
        if (type == Material.COMPASS) {
            AdminAbilityGUI.openPlayerList(player, 0, sessionManager);
        } else if (type == Material.BOOK) {
            AbilityClassGUI.open(player, loader);
        } else if (type == Material.BARRIER) {
            player.closeInventory();
        }
    }

    private void handleAdminPlayerList(InventoryClickEvent event, Player player) {
        event.setCancelled(true);
        if (!player.hasPermission("abilityclass.admin")) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;
        Material type = clicked.getType();

        // Both paging arrows are ARROW items; one whose stripped name contains "previous" in any
        // case goes back, any other arrow goes forward. On page 0, "Previous" gives max(0, -1) = 0
        // and simply redraws page 0.
        if (type == Material.ARROW) {
            String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
            int currentPage = AdminAbilityGUI.getPlayerPage(player);
            if (name != null && name.toLowerCase().contains("previous")) {
                AdminAbilityGUI.openPlayerList(player, Math.max(0, currentPage - 1), sessionManager);
            } else {
                AdminAbilityGUI.openPlayerList(player, currentPage + 1, sessionManager);
            }
            return;
        }

        if (type == Material.BARRIER) {
            AdminAbilityGUI.openAdminMenu(player);
            return;
        }
        // Items other than arrows, barriers and player heads are ignored.
        if (type != Material.PLAYER_HEAD) return;

        String targetName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
        // The head's stripped name is taken as an exact player name; if that player left after the
        // list was drawn, the admin is told and the list is redrawn on the same page.
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            player.sendMessage(ChatColor.RED + "That player is no longer online.");
            AdminAbilityGUI.openPlayerList(player, AdminAbilityGUI.getPlayerPage(player), sessionManager);
            return;
        }
        // A newly chosen target always starts at class page 0.
        AdminAbilityGUI.openClassPicker(player, target, loader, sessionManager, 0);
    }

    private void handleAdminClassMenu(InventoryClickEvent event, Player player, String title) {
        event.setCancelled(true);
        if (!player.hasPermission("abilityclass.admin")) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;

        // The target is re-read from the title on every click rather than from stored state; a
        // null name or an offline player sends the admin back to the player list.
        String targetName = AdminAbilityGUI.extractTargetName(title);
        Player target = targetName == null ? null : Bukkit.getPlayerExact(targetName);
        if (target == null) {
            player.sendMessage(ChatColor.RED + "That player is no longer online.");
            AdminAbilityGUI.openPlayerList(player, AdminAbilityGUI.getPlayerPage(player), sessionManager);
            return;
        }

        Material type = clicked.getType();
        String itemName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
        int currentPage = AdminAbilityGUI.getClassPage(player);

        // Arrow names are checked in order: "previous" first, then an arrow named exactly "Back"
        // (any case) returns to the player list, and every other arrow goes to the next class
        // page.
        if (type == Material.ARROW) {
            if (itemName != null && itemName.toLowerCase().contains("previous")) {
                AdminAbilityGUI.openClassPicker(player, target, loader, sessionManager, Math.max(0, currentPage - 1));
            } else if (itemName != null && itemName.equalsIgnoreCase("Back")) {
                AdminAbilityGUI.openPlayerList(player, AdminAbilityGUI.getPlayerPage(player), sessionManager);
            } else {
                AdminAbilityGUI.openClassPicker(player, target, loader, sessionManager, currentPage + 1);
            }
            return;
        }

        // Only barriers named "Back" or "Clear Class" do anything; after clearing, the picker is
        // reopened on the same class page.
        if (type == Material.BARRIER) {
            if (itemName != null && itemName.equalsIgnoreCase("Back")) {
                AdminAbilityGUI.openPlayerList(player, AdminAbilityGUI.getPlayerPage(player), sessionManager);
            } else if (itemName != null && itemName.equalsIgnoreCase("Clear Class")) {
                sessionManager.clear(target);
                player.sendMessage(ChatColor.GREEN + "Cleared class for " + target.getName() + ".");
                target.sendMessage(ChatColor.YELLOW + "Your class was cleared by an admin.");
                AdminAbilityGUI.openClassPicker(player, target, loader, sessionManager, currentPage);
            }
            return;
        }

        // Any other item's stripped name is looked up as a class; assignment here needs only the
        // admin permission, not the target's per-class "ability." node that the player picker
        // checks.
        MorphClass morph = loader.get(itemName);
        if (morph == null) return;

        sessionManager.applyMorph(target, morph);
        player.sendMessage(ChatColor.GREEN + "Set class of " + target.getName() + " to " + morph.getName() + ".");
        target.sendMessage(ChatColor.GOLD + "An admin set your class to " + ChatColor.AQUA + morph.getName() + ChatColor.GOLD + ".");
        AdminAbilityGUI.openClassPicker(player, target, loader, sessionManager, currentPage);
    }
}
