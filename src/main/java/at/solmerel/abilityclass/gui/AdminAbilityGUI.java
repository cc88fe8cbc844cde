/*
 * Builds the admin menus: a small main menu, a paged list of online players and a paged class
 * picker for one target player. Each viewer's last opened page in each paged menu is kept in
 * shared maps keyed by UUID and read back through getPlayerPage and getClassPage. The fixed
 * titles, the class menu prefix and extractTargetName let a menu be recognised by its title and
 * the target's name be recovered from it. Both paged menus use slots 0 to 44 for content and the
 * bottom row for controls: 45 previous, 49 back, 50 clear class, 53 next.
 */
package at.solmerel.abilityclass.gui;

import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.session.MorphSessionManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class AdminAbilityGUI {

    private static final int GUI_SIZE = 54;
    /**
     * The first five rows hold entries, and the sixth row of the 54 slots is left for navigation.
     */
    private static final int CONTENT_SLOTS = 45;
    private static final String ADMIN_MENU_TITLE = ChatColor.DARK_PURPLE + "Ability Admin";
    private static final String PLAYER_LIST_TITLE = ChatColor.DARK_PURPLE + "Ability Admin - Players";
    /**
     * The target player's name is appended to this prefix, and extractTargetName strips it again.
     */
    private static final String CLASS_MENU_PREFIX = ChatColor.DARK_PURPLE + "Ability Admin - Classes: ";
    /**
     * Last page each viewer opened, clamped to at least 0 before storing.
     */
    private static final Map<UUID, Integer> PLAYER_PAGE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CLASS_PAGE = new ConcurrentHashMap<>();

    private AdminAbilityGUI() {}

    public static String getAdminMenuTitle() {
        return ADMIN_MENU_TITLE;
    }

    public static String getPlayerListTitle() {
        return PLAYER_LIST_TITLE;
    }

    public static String getClassMenuPrefix() {
        return CLASS_MENU_PREFIX;
    }

    public static void openAdminMenu(Player player) {
        // Three rows, with the buttons at slots 10, 12 and 14 of the middle row.
        Inventory gui = Bukkit.createInventory(null, 27, ADMIN_MENU_TITLE);
        gui.setItem(10, namedItem(Material.COMPASS, ChatColor.AQUA + "Manage Players", ChatColor.GRAY + "Browse online players", ChatColor.YELLOW + "Click to open"));
        gui.setItem(12, namedItem(Material.BOOK, ChatColor.GREEN + "Open Class Menu", ChatColor.GRAY + "Open your normal class selection menu"));
        gui.setItem(14, namedItem(Material.BARRIER, ChatColor.RED + "Close"));
        player.openInventory(gui);
    }

    public static void openPlayerList(Player viewer, int page, MorphSessionManager sessionManager) {
        PLAYER_PAGE.put(viewer.getUniqueId(), Math.max(0, page));
        Inventory gui = Bukkit.createInventory(null, GUI_SIZE, PLAYER_LIST_TITLE);
        // Players are sorted by name, ignoring case, so each page holds a stable slice of the list
        // while the online set is unchanged.
        List<Player> onlinePlayers = Bukkit.getOnlinePlayers().stream()
                .sorted(Comparator.comparing(Player::getName, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        // Entries are added before the controls, and at most 45 per page, so addItem only ever
        // reaches slots 0 to 44.
        fillPagedPlayers(gui, onlinePlayers, page, sessionManager);
        addNavigation(gui, page, onlinePlayers.size(), CONTENT_SLOTS, true);
        viewer.openInventory(gui);
    }

    public static void openClassPicker(Player viewer, Player target, MorphClassLoader loader, MorphSessionManager sessionManager, int page) {
        // With no target, nothing is stored or opened.
        if (target == null) return;

        CLASS_PAGE.put(viewer.getUniqueId(), Math.max(0, page));
        Inventory gui = Bukkit.createInventory(null, GUI_SIZE, classMenuTitle(target));
        List<MorphClass> classes = loader.getAll().stream()
                .sorted(Comparator.comparing(MorphClass::getName, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        fillPagedClasses(gui, classes, page, target, sessionManager);
        // Back and Clear Class are set here because addNavigation is told not to add its own Back
        // button to slot 49.
        gui.setItem(49, namedItem(Material.ARROW, ChatColor.YELLOW + "Back", ChatColor.GRAY + "Return to player list"));
        gui.setItem(50, namedItem(Material.BARRIER, ChatColor.RED + "Clear Class", ChatColor.GRAY + "Remove the current class from " + target.getName()));
        addNavigation(gui, page, classes.size(), CONTENT_SLOTS, false);
        viewer.openInventory(gui);
    }

    public static String classMenuTitle(Player target) {
        return CLASS_MENU_PREFIX + target.getName();
    }

    public static int getPlayerPage(Player viewer) {
        return PLAYER_PAGE.getOrDefault(viewer.getUniqueId(), 0);
    }

    public static int getClassPage(Player viewer) {
        return CLASS_PAGE.getOrDefault(viewer.getUniqueId(), 0);
    }

    /**
     * Colours are stripped from both the title and the prefix before comparing, so "Ability Admin
     * - Classes: Steve" in any colour yields "Steve". A title without the prefix gives null.
     */
    public static String extractTargetName(String title) {
        if (title == null) return null;
        String stripped = ChatColor.stripColor(title);
        String prefix = ChatColor.stripColor(CLASS_MENU_PREFIX);
        if (!stripped.startsWith(prefix)) return null;
        return stripped.substring(prefix.length()).trim();
    }

    private static void fillPagedPlayers(Inventory gui, List<Player> players, int page, MorphSessionManager sessionManager) {
        // Page p covers indices p*45 up to, but not including, p*45+45, cut off at the list end.
        // With 50 players, page 1 shows indices 45 to 49, and a page past the end shows nothing.
        int start = Math.max(0, page) * CONTENT_SLOTS;
        int end = Math.min(players.size(), start + CONTENT_SLOTS);
        for (int i = start; i < end; i++) {
            Player target = players.get(i);
            MorphClass assigned = sessionManager.getClass(target.getUniqueId());
            gui.addItem(playerHead(target, assigned));
        }
    }

    private static void fillPagedClasses(Inventory gui, List<MorphClass> classes, int page, Player target, MorphSessionManager sessionManager) {
        int start = Math.max(0, page) * CONTENT_SLOTS;
        int end = Math.min(classes.size(), start + CONTENT_SLOTS);
        MorphClass current = sessionManager.getClass(target.getUniqueId());
        String currentId = current == null ? null : current.getId();

        for (int i = start; i < end; i++) {
            MorphClass morph = classes.get(i);
            // Ids are compared ignoring case, so the target's current class is marked green even
            // if its id differs in case.
            boolean selected = currentId != null && currentId.equalsIgnoreCase(morph.getId());
            // A class without an icon is shown as stone.
            ItemStack icon = new ItemStack(morph.getIcon() == null ? Material.STONE : morph.getIcon());
            ItemMeta meta = icon.getItemMeta();
            // Without item meta, the class is skipped rather than shown unnamed.
            if (meta == null) continue;

            meta.setDisplayName((selected ? ChatColor.GREEN : ChatColor.AQUA) + morph.getName());
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "ID: " + morph.getId());
            if (morph.getDescription() != null && !morph.getDescription().isBlank()) {
                lore.add(ChatColor.DARK_GRAY + morph.getDescription());
            }
            lore.add("");
            lore.add(selected ? ChatColor.GREEN + "Current class" : ChatColor.YELLOW + "Click to assign to " + target.getName());
            meta.setLore(lore);
            if (selected) {
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            icon.setItemMeta(meta);
            gui.addItem(icon);
        }
    }

    private static ItemStack playerHead(Player target, MorphClass current) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta == null) return head;

        // Setting the owning player makes the head show that player's skin.
        meta.setOwningPlayer(target);
        meta.setDisplayName(ChatColor.AQUA + target.getName());
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Current class: " + (current == null ? "None" : current.getName()));
        lore.add(ChatColor.GRAY + "UUID: " + target.getUniqueId());
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click to manage classes");
        meta.setLore(lore);
        head.setItemMeta(meta);
        return head;
    }

    private static void addNavigation(Inventory gui, int page, int totalItems, int pageSize, boolean addBackToMain) {
        // Integer division gives the last zero-based page: 45 items give 0 and 46 give 1. For 0
        // items, (-1)/45 is 0 because Java truncates toward zero.
        int maxPage = Math.max(0, (totalItems - 1) / pageSize);
        // Previous shows on any page after the first and Next only before the last, so a single
        // page has neither.
        if (page > 0) {
            gui.setItem(45, namedItem(Material.ARROW, ChatColor.YELLOW + "Previous Page"));
        }
        if (page < maxPage) {
            gui.setItem(53, namedItem(Material.ARROW, ChatColor.YELLOW + "Next Page"));
        }
        if (addBackToMain) {
            gui.setItem(49, namedItem(Material.BARRIER, ChatColor.RED + "Back"));
        }
    }

    private static ItemStack namedItem(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Without meta, the plain item is returned unnamed.
        if (meta == null) return item;
        meta.setDisplayName(name);
        if (loreLines != null && loreLines.length > 0) {
            meta.setLore(List.of(loreLines));
        }
        item.setItemMeta(meta);
        return item;
    }
}
