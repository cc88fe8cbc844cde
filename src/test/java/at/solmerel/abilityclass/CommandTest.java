/*
 * Tests the /ability command end to end on a fresh server from Host. Each test joins players or
 * uses the console, runs a command line, and checks the chat lines each sender got, the player's
 * attributes and effects, the opened inventories or the tab completions. FULL is a class file body
 * that several tests reuse, sometimes with a skills section added. Sent lines are compared with
 * the "<< " prefix that the server records on them. The try-with-resources block stops each server
 * when its test ends.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

import at.solmerel.abilityclass.util.RandomizerItemUtil;

/** /ability and its tab completion, for players and the console. */
class CommandTest {
    /**
     * Sets health, walk and fly speed, flight, scale, step height, jump boost, attack damage, one
     * raw attribute (ARMOR) and one effect, so one morph checks each kind of attribute handling.
     */
    static final String FULL = "name: Full Test\nattributes:\n  health: 30\n  speed: 0.3\n  flySpeed: 0.2\n  allowFlight: true\n"
            + "  scale: 1.5\n  stepHeight: 1.0\n  jumpBoost: 2\n  attackDamage: 4\n  bukkitAttributes: {ARMOR: 6}\n"
            + "  effects:\n    - {type: NIGHT_VISION, amplifier: 1}\n";

    @Test
    void bareCommandShowsUsageToPlayersAndConsole() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            CommandSender console = h.server.getConsoleSender();
            h.run(p, "/ability");
            h.run(console, "/ability");
            assertEquals(List.of("<< Usage: /ability <class|list|info|random|gui|unmorph|give|reload>"), h.messages(p));
            // The console, though not a player, gets the same usage line.
            assertEquals(h.messages(p), h.messages(console));
        }
    }

    @Test
    void listShowsHeaderAndEachClass() throws Exception {
        try (Host h = Host.start()) {
            CommandSender console = h.server.getConsoleSender();
            h.run(console, "/ability list");
            assertEquals("<< Available classes:", h.messages(console).get(0));
            assertTrue(h.messages(console).contains("<< - Zeus: Commands lightning and storms."), h.said(console));
            // 11 is the header plus the ten classes present when no extra file is written, the
            // same ten that reload counts as 10/10.
            assertEquals(11, h.messages(console).size());
        }
    }

    @Test
    void infoShowsTheClassAndRefusesUnknownOrMissingNames() throws Exception {
        try (Host h = Host.start("full", FULL + "skills:\n  zap:\n    skill: lightning\n    trigger: {type: SNEAK}\n    cooldown: 7\n")) {
            Player p = h.join("Steve", false);
            // The class is found by its display name typed in lower case; RulesTest also finds one
            // by id and by a spaced, dashed form.
            h.run(p, "/ability info full test");
            String said = h.said(p);
            // jumpBoost is listed as written, 2, while the applied effect has amplifier 1. Icon
            // shows STONE although FULL names no icon.
            for (String line : new String[] {"Class: Full Test", "ID: full", "Icon: STONE", " - health: 30.0", " - speed: 0.3",
                    " - allowFlight: true", " - flySpeed: 0.2", " - scale: 1.5", " - stepHeight: 1.0", " - jumpBoost: 2",
                    "Custom Attributes:", "zap [lightning] | trigger: SNEAK | cd: 7s"}) {
                assertTrue(said.contains(line), line + " in " + said);
            }
            h.messages(p).clear();
            h.run(p, "/ability info nobody");
            h.run(p, "/ability info");
            // An unknown name and a missing name give different lines, in the order they were run.
            assertEquals(List.of("<< Unknown class: nobody", "<< Usage: /ability info <class>"), h.messages(p));
        }
    }

    @Test
    void classMorphsWithEveryAttributeAndASidebar() throws Exception {
        try (Host h = Host.start("full", FULL)) {
            Player p = h.join("Steve", false);
            // Steve is not an op, so this class, added as a file, needs ability.full; the bundled
            // Blaze in the next test morphs with no grant.
            h.server.setPermission(p, "ability.full", true);
            h.run(p, "/ability class full");
            assertTrue(h.said(p).contains("Class selected: Full Test"), h.said(p));
            assertEquals(30, p.getMaxHealth());
            // Setting health 30 raises both the maximum and the current health.
            assertEquals(30, p.getHealth());
            assertEquals(0.3f, p.getWalkSpeed(), 1e-6);
            assertEquals(0.2f, p.getFlySpeed(), 1e-6);
            assertTrue(p.getAllowFlight());
            assertEquals(1.5, p.getAttribute(Attribute.SCALE).getBaseValue());
            assertEquals(1.0, p.getAttribute(Attribute.STEP_HEIGHT).getBaseValue());
            // Potion amplifiers count from zero, so jumpBoost 2 arrives as amplifier 1, while
            // NIGHT_VISION's listed amplifier 1 is kept as given.
            assertEquals(1, p.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier());
            assertEquals(6, p.getAttribute(Attribute.ARMOR).getBaseValue());
            assertEquals(4, p.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
            assertEquals(1, p.getPotionEffect(PotionEffectType.NIGHT_VISION).getAmplifier());
            var sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
            assertEquals(List.of("§eAbility: §fFull Test", "§cHealth: §f20"), List.copyOf(p.getScoreboard().getEntries()));
            assertEquals("§6§lAbilityClass", sidebar.getDisplayName());
        }
    }

    @Test
    void classByBareNameAndRefusals() throws Exception {
        try (Host h = Host.start("full", FULL)) {
            Player p = h.join("Steve", false);
            h.run(p, "/ability blaze");
            assertTrue(h.said(p).contains("Class selected: Blaze"));
            h.messages(p).clear();
            h.run(p, "/ability class full");
            h.run(p, "/ability class nobody");
            assertEquals(List.of("<< You don't have permission for this class.", "<< Unknown class: nobody"), h.messages(p));
            // Both refusals leave the player unmorphed at the default maximum health of 20.
            assertEquals(20, p.getMaxHealth());
        }
    }

    @Test
    void randomPicksAnotherPermittedClassOrNone() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.morphed("Steve", "zeus");
            h.run(p, "/ability random");
            String picked = h.messages(p).get(h.messages(p).size() - 1);
            assertTrue(picked.startsWith("<< Random class: "), picked);
            // Steve was morphed into Zeus, so random must pick another class.
            assertNotEquals("<< Random class: Zeus", picked);
            Player alone = h.join("Alex", false);
            for (String id : new String[] {"airwalker", "allay", "blaze", "creeper", "decoymaster", "enderman", "necromancer", "sorcerer", "warden", "zeus"}) {
                h.server.setPermission(alone, "ability." + id, false);
            }
            // With all ten classes denied, random finds nothing; once ability.random.use is denied
            // too, the permission refusal comes instead.
            h.run(alone, "/ability random");
            h.server.setPermission(alone, "ability.random.use", false);
            h.run(alone, "/ability random");
            assertEquals(List.of("<< No class is available for you.", "<< You don't have permission to use a random class."), h.messages(alone));
        }
    }

    @Test
    void unmorphBringsBackEveryValueAndTheMainScoreboard() throws Exception {
        try (Host h = Host.start("full", FULL)) {
            // Steve joins as an op here, which lets him take the full class without a granted
            // permission.
            Player p = h.join("Steve", true);
            h.run(p, "/ability class full");
            h.run(p, "/ability unmorph");
            assertTrue(h.said(p).endsWith("You are back to normal."), h.said(p));
            assertEquals(20, p.getMaxHealth());
            // A walk speed of 0.2 and a fly speed of 0.1 are the values from before the morph, not
            // the class's 0.3 and 0.2.
            assertEquals(0.2f, p.getWalkSpeed(), 1e-6);
            assertEquals(0.1f, p.getFlySpeed(), 1e-6);
            assertFalse(p.getAllowFlight());
            assertEquals(1.0, p.getAttribute(Attribute.SCALE).getBaseValue());
            assertEquals(0.6, p.getAttribute(Attribute.STEP_HEIGHT).getBaseValue());
            assertEquals(0, p.getAttribute(Attribute.ARMOR).getBaseValue());
            assertNull(p.getPotionEffect(PotionEffectType.JUMP_BOOST));
            assertNull(p.getPotionEffect(PotionEffectType.NIGHT_VISION));
            // Unmorphing swaps the sidebar scoreboard back for the main one.
            assertEquals(h.server.getScoreboardManager().getMainScoreboard(), p.getScoreboard());
        }
    }

    @Test
    void reloadRereadsFilesAndReappliesClasses() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.morphed("Steve", "zeus");
            h.write("classes/zeus.yml", "name: Zeus\nattributes: {health: 36}\n");
            // A .txt file in classes/ is not read as a class, so the count after reload stays
            // 10/10.
            h.write("classes/broken.txt", "not a class");
            h.write("config.yml", "language: de\n");
            h.run(p, "/ability reload");
            // The non-op player is refused; only the console's reload below runs.
            assertTrue(h.said(p).endsWith("You don't have permission to do that."), h.said(p));
            CommandSender console = h.server.getConsoleSender();
            h.run(console, "/ability reload");
            // Steve stays morphed across the reload and gets Zeus's new health of 36 without
            // morphing again.
            assertEquals(36, p.getMaxHealth());
            // The reply is in the language that the rewritten config.yml selects.
            assertTrue(h.said(console).startsWith("<< Neu geladen: 10/10"), h.said(console));
        }
    }

    @Test
    void giveRandomizerNeedsPermissionAndGivesTaggedItems() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            h.run(p, "/ability give randomizer 3");
            assertEquals(List.of("<< You don't have permission to give randomizers."), h.messages(p));
            Player op = h.join("Admin", true);
            h.run(op, "/ability give randomizer 3");
            h.run(op, "/ability give");
            // Without a subcommand, give answers with its usage line.
            assertEquals(List.of("<< You received 3 randomizer(s).", "<< Usage: /ability give randomizer [amount]"), h.messages(op));
            ItemStack item = op.getInventory().getItem(0);
            assertEquals(Material.NETHER_STAR, item.getType());
            assertEquals(3, item.getAmount());
            assertEquals("§dAbility Randomizer", item.getItemMeta().getDisplayName());
            assertEquals(2, item.getItemMeta().getLore().size());
            assertTrue(RandomizerItemUtil.isRandomizer(item));
        }
    }

    @Test
    void guiOpensPickerAdminMenuOrPlayerList() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            Player op = h.join("Admin", true);
            h.run(p, "/ability gui");
            // A non-op goes straight to the class picker, and the players screen is refused.
            assertEquals("§5Ability Classes", p.getOpenInventory().getTitle());
            h.run(p, "/ability gui players");
            assertTrue(h.said(p).endsWith("You don't have permission to do that."));
            h.run(op, "/ability gui");
            String menu = op.getOpenInventory().getTitle();
            h.run(op, "/ability gui classes");
            assertEquals("§5Ability Classes", op.getOpenInventory().getTitle());
            h.run(op, "/ability gui players");
            String list = op.getOpenInventory().getTitle();
            // An op gets a separate menu first; the classes and players choices open the picker
            // and the player list.
            assertNotEquals(menu, list);
            assertTrue(list.contains("Players"), list);
        }
    }

    @Test
    void consoleIsRefusedPlayerOnlySubcommands() throws Exception {
        try (Host h = Host.start()) {
            CommandSender console = h.server.getConsoleSender();
            for (String sub : new String[] {"class zeus", "zeus", "random", "unmorph", "gui", "give randomizer"}) {
                h.run(console, "/ability " + sub);
            }
            // Each of the six player-only forms, a bare class id included, gives exactly one
            // refusal line.
            assertEquals(6, h.messages(console).size());
            assertTrue(h.messages(console).stream().allMatch("<< Only players can use this command."::equals), h.said(console));
        }
    }

    @Test
    void tabCompletesSubcommandsClassesScreensAndAmounts() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            Player op = h.join("Admin", true);
            // Completion offers reload to a non-op, although running it is refused in the reload
            // test.
            assertEquals(List.of("reload", "random"), h.server.tabComplete(p, "/ability r"));
            // Class names complete in their display form, Warden, both right after /ability and
            // after class.
            assertEquals(List.of("Warden"), h.server.tabComplete(p, "/ability w"));
            assertEquals(List.of("Zeus"), h.server.tabComplete(p, "/ability class z"));
            assertEquals(List.of("classes"), h.server.tabComplete(p, "/ability gui "));
            // The players screen is offered only to the op.
            assertEquals(List.of("classes", "players"), h.server.tabComplete(op, "/ability gui "));
            assertEquals(List.of("randomizer"), h.server.tabComplete(op, "/ability give r"));
            // Amounts starting with 1 complete to the listed 1 and 10.
            assertEquals(List.of("1", "10"), h.server.tabComplete(op, "/ability give randomizer 1"));
        }
    }
}
