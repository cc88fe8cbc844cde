/*
 * Tests the class picker and the admin screens by opening them with a command, then clicking slot
 * indices through the test host, and reading back the open screen's title, its item names, the
 * chat each player got and their max health. The helpers strip colour codes so the assertions
 * compare plain text. The click helper finds a slot by its displayed name, so a test does not
 * depend on where a class lands. Each test starts its own host in try-with-resources, so players,
 * screens and class files do not carry over between tests.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import at.solmerel.abilityclass.gui.AdminAbilityGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The class picker and the admin screens, driven by clicks on their slots. */
class ScreenTest {

    /** The title of the open screen, or null when none is open. */
    private static String title(Player p) {
        // A player with no open view gives null here, which is what the tests assert after a
        // screen has closed.
        return p.getOpenInventory() == null ? null : ChatColor.stripColor(p.getOpenInventory().getTitle());
    }

    /** The colour-stripped names of the open screen's items, "" for an empty slot. */
    private static List<String> names(Player p) {
        List<String> names = new ArrayList<>();
        for (ItemStack item : p.getOpenInventory().getTopInventory().getContents()) {
            // An empty slot still adds an entry, so list positions stay equal to slot numbers and
            // indexOf can be used directly as a slot index.
            names.add(item == null ? "" : ChatColor.stripColor(item.getItemMeta().getDisplayName()));
        }
        return names;
    }

    private static void click(Host h, Player p, String name) {
        // When a name appears twice, indexOf picks the first matching slot.
        h.server.click(p, names(p).indexOf(name));
    }

    @Test
    void pickerMorphsIntoPermittedClassesAndRefusesBarriers() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            // Denying the Zeus node makes the picker draw Zeus as a barrier icon, which the next
            // lines check.
            h.server.setPermission(p, "ability.zeus", false);
            h.run(p, "/ability gui");
            int zeus = names(p).indexOf("Zeus");
            assertEquals(Material.BARRIER, p.getOpenInventory().getTopInventory().getItem(zeus).getType());
            // Clicking the barrier sends only the refusal, keeps "Ability Classes" open and leaves
            // the barrier in place.
            h.server.click(p, zeus);
            assertEquals(List.of("<< You don't have permission for this class."), h.messages(p));
            assertEquals("Ability Classes", title(p));
            assertEquals(Material.BARRIER, p.getOpenInventory().getTopInventory().getItem(zeus).getType());
            click(h, p, "Warden");
            // Index 1, because the refusal from the earlier click is still first in the player's
            // message list.
            assertEquals("<< Class selected: Warden", h.messages(p).get(1));
            // 40 is the max health that Warden's class file sets, so this shows the class was
            // applied and not just announced.
            assertEquals(40, p.getMaxHealth());
            // Picking a class closes the screen, and hotbar slot 0 stays empty.
            assertNull(title(p));
            assertNull(p.getInventory().getItem(0));
        }
    }

    @Test
    void adminMenuOpensPlayerPagesClassPickerOrCloses() throws Exception {
        try (Host h = Host.start()) {
            Player admin = h.join("Admin", true);
            h.join("Steve", false);
            // 44 players named Z100 to Z143, plus Admin and Steve, make 46 names. One players page
            // holds 45 (slots 0 to 44), so Z142 ends page one and Z143 alone opens page two.
            for (int i = 0; i < 44; i++) {
                h.join("Z" + (100 + i), false);
            }
            h.run(admin, "/ability gui");
            // On the main admin menu, slot 12 opens the class picker, slot 14 closes the menu and
            // slot 10 opens the players list, as the three round trips show.
            h.server.click(admin, 12);
            assertEquals("Ability Classes", title(admin));
            h.run(admin, "/ability gui");
            h.server.click(admin, 14);
            assertNull(title(admin));
            h.run(admin, "/ability gui");
            h.server.click(admin, 10);
            assertEquals("Ability Admin - Players", title(admin));
            assertEquals(List.of("Admin", "Steve"), names(admin).subList(0, 2));
            assertEquals("Z142", names(admin).get(44));
            // On the 54-slot page, slot 53 holds Next Page and slot 45 holds Previous Page. Item
            // slots 0 to 44 sit above them.
            assertEquals("Next Page", names(admin).get(53));
            h.server.click(admin, 53);
            assertEquals(List.of("Z143", "Previous Page"), List.of(names(admin).get(0), names(admin).get(45)));
            // Going back to page one is what makes Steve clickable by name again.
            h.server.click(admin, 45);
            click(h, admin, "Steve");
            assertEquals("Ability Admin - Classes: Steve", title(admin));
            assertNull(admin.getInventory().getItem(0));
        }
    }

    @Test
    void adminClassPickerAssignsClearsPagesAndGoesBack() throws Exception {
        // 36 pairs of file name and content add classes C100 to C135 next to the bundled ones.
        // That pushes Zeus to the first slot of the second page, while page one starts with
        // Airwalker.
        String[] files = new String[72];
        for (int i = 0; i < 36; i++) {
            files[2 * i] = "c" + (100 + i);
            files[2 * i + 1] = "name: C" + (100 + i) + "\n";
        }
        try (Host h = Host.start(files)) {
            Player admin = h.join("Admin", true);
            Player steve = h.join("Steve", false);
            h.run(admin, "/ability gui players");
            click(h, admin, "Steve");
            assertEquals("Next Page", names(admin).get(53));
            h.server.click(admin, 53);
            assertEquals(List.of("Zeus", "Previous Page"), List.of(names(admin).get(0), names(admin).get(45)));
            // Assigning Zeus to Steve raises his max health to 24 and keeps the admin on the same
            // page.
            h.server.click(admin, 0);
            assertEquals(24, steve.getMaxHealth());
            assertEquals("Zeus", names(admin).get(0));
            h.server.click(admin, 45);
            assertEquals("Airwalker", names(admin).get(0));
            // Slot 50 clears Steve's class, which brings max health back to 20. Both the admin and
            // Steve get a message for each change.
            h.server.click(admin, 50);
            assertEquals(20, steve.getMaxHealth());
            assertEquals(List.of("<< Set class of Steve to Zeus.", "<< Cleared class for Steve."), h.messages(admin));
            assertEquals(List.of("<< An admin set your class to Zeus.", "<< Your class was cleared by an admin."), h.messages(steve));
            // Slot 49 leads back from the class picker to the players list.
            h.server.click(admin, 49);
            assertEquals("Ability Admin - Players", title(admin));
            // A container renamed to the class menu's title lets no one without the admin node assign.
            Inventory renamed = Bukkit.createInventory(null, 9, AdminAbilityGUI.classMenuTitle(admin));
            // Only the display name matches a class icon; the stone material matters only in that
            // it is not the picker's own icon.
            ItemStack zeus = new ItemStack(Material.STONE);
            ItemMeta meta = zeus.getItemMeta();
            meta.setDisplayName("Zeus");
            zeus.setItemMeta(meta);
            renamed.setItem(0, zeus);
            steve.openInventory(renamed);
            h.server.click(steve, 0);
            // The renamed menu targets the admin. If the click had assigned Zeus, the admin's max
            // health would be 24 and not 20.
            assertEquals(20, admin.getMaxHealth());
        }
    }
}
