/*
 * Tests rules that several commands and skills depend on: how the loader resolves triggers,
 * cooldowns, names and icons, how the skill registry matches names, and where messages come from.
 * It also covers when cooldowns and buffs end, what unmorph restores, how the player list pages,
 * and how give and random choose. Most tests cast skills by sneaking and detect the launch skill
 * through the player's upward velocity.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.abilities.skills.AirwalkSkill;
import at.solmerel.abilityclass.abilities.skills.GrappleHookSkill;
import at.solmerel.abilityclass.abilities.skills.WardenGrappleSkill;
import at.solmerel.abilityclass.config.MessageManager;

/** The rules, branches and error paths the jobs rest on: loading, lookups, trigger selection, messages, cooldowns, restores. */
class RulesTest {

    /** Whether the last sneak, click or sprint launched the player (LaunchSkill sets Y to 0.8); resets the velocity. */
    private static boolean launched(Player p) {
        // Compared exactly, so any other Y speed, including none, counts as not launched.
        boolean up = p.getVelocity().getY() == 0.8;
        // Zeroing the velocity keeps one launch from being seen again by the next check.
        p.setVelocity(new Vector());
        return up;
    }

    private static void cast(Host h, Player p) {
        h.server.sneak(p, true);
        // Each call presses and then releases sneak, leaving the player standing for the next
        // call.
        h.server.sneak(p, false);
    }

    @Test
    void loaderAppliesTriggerAndCooldownPrecedenceAliasesAndIconFallback() throws Exception {
        try (Host h = Host.start("pyro", "name: Fire Mage\nicon: NOT_A_BLOCK\nskills:\n"
                + "  both: {skill: launch, trigger: {type: SPRINT}, triggers: [{type: SNEAK}]}\n"
                + "  own: {skill: heal, cooldown: 3, trigger: {type: DAMAGED, cooldown: 4}, triggers: [{type: DAMAGED, cooldown: 5}]}\n"
                + "  trig: {skill: heal, trigger: {type: DAMAGED, cooldown: 4}, triggers: [{type: DAMAGED, cooldown: 5}]}\n"
                + "  list: {skill: heal, triggers: [{type: DAMAGED}, {type: DAMAGED, cooldown: 6}, {type: DAMAGED, cooldown: 7}]}\n")) {
            Player p = h.join("Steve", true);
            for (String name : new String[] {"pyro", "fire mage", "Fire - Mage"}) {
                h.run(p, "/ability info " + name);
            }
            String said = h.said(p);
            // The id, the lower-case display name and the dashed form with extra spaces all find
            // the same class.
            assertEquals(3, Collections.frequency(h.messages(p), "<< Class: Fire Mage"), said);
            // both keeps only the list's SNEAK, and own shows its own cooldown 3. trig shows the
            // single trigger's 4 over the list's 5. list shows 6, the first cooldown among its
            // entries, since the first entry has none.
            for (String line : new String[] {"Icon: STONE", "both [launch] | trigger: SNEAK | cd: 0s", "own [heal] | trigger: DAMAGED | cd: 3s",
                    "trig [heal] | trigger: DAMAGED | cd: 4s", "list [heal] | trigger: DAMAGED, DAMAGED, DAMAGED | cd: 6s"}) {
                assertTrue(said.contains(line), line + " in " + said);
            }
            // An icon that is not a material only logs a warning, and the class still loads with
            // STONE.
            assertTrue(h.server.getLog().contains("[AbilityClass] WARNING Invalid icon material 'NOT_A_BLOCK' in class file pyro.yml. Falling back to STONE."), h.output());
            h.run(p, "/ability Fire - Mage");
            h.server.sprint(p, true);
            // Sprinting would launch the player if the single SPRINT trigger counted.
            assertEquals(0, p.getVelocity().getY(), "the single SPRINT trigger is ignored beside a triggers list");
            cast(h, p);
            assertTrue(launched(p));
        }
    }

    @Test
    void registryNormalizesNamesAndKeepsGrappleApart() throws Exception {
        try (Host h = Host.start()) {
            assertInstanceOf(AirwalkSkill.class, SkillRegistry.get("Air_Walk"));
            // Case, underscores and dashes are ignored in lookups, and both spellings return the
            // same instance.
            assertSame(SkillRegistry.get("airwalk"), SkillRegistry.get("AIR-walk"));
            assertInstanceOf(WardenGrappleSkill.class, SkillRegistry.get("grapple"));
            // grapple and grapplehook stay two different skills even though one name starts with
            // the other.
            assertInstanceOf(GrappleHookSkill.class, SkillRegistry.get("grapplehook"));
            assertNull(SkillRegistry.get("nosuch"));
        }
    }

    @Test
    void messagesComeFromLanguageFileElseMessagesYmlThenBundledEnglishThenPath() throws Exception {
        try (Host h = Host.start()) {
            CommandSender c = h.server.getConsoleSender();
            h.write("config.yml", "language: xx\n");
            h.write("messages.yml", "general:\n  unknown-class: \"&cShared {class}\"\n");
            // Language xx has no file of its own yet, so the shared messages.yml supplies the
            // unknown-class text.
            h.run(c, "/ability reload");
            h.run(c, "/ability info nobody");
            h.write("messages_xx.yml", "general:\n  unknown-class: \"Own {class}\"\n");
            h.run(c, "/ability reload");
            // Once messages_xx.yml exists, its text wins over messages.yml after a reload.
            h.run(c, "/ability info nobody");
            h.run(c, "/ability info");
            String reloaded = "<< Reloaded: 10/10 classes loaded, 0 skipped.";
            assertEquals(List.of(reloaded, "<< Shared nobody", reloaded, "<< Own nobody", "<< Usage: /ability info <class>"), h.messages(c));
            // A key found nowhere comes back as the key itself.
            assertEquals("no.such.key", MessageManager.get("no.such.key"));
            // The usage line missing from the xx file is taken from the bundled English and logged
            // as a warning.
            assertTrue(h.server.getLog().contains("[AbilityClass] WARNING Missing message key in selected language: commands.info.usage"), h.output());
        }
    }

    @Test
    void aNewMorphClearsRunningCooldowns() throws Exception {
        try (Host h = Host.start("cd", "name: Cd\nskills:\n  jump: {skill: launch, cooldown: 60, trigger: {type: SNEAK}}\n")) {
            Player p = h.join("Steve", true);
            h.run(p, "/ability class cd");
            cast(h, p);
            assertTrue(launched(p));
            cast(h, p);
            // The second cast falls inside the 60 second cooldown, so there is no launch.
            assertFalse(launched(p));
            h.run(p, "/ability class cd");
            cast(h, p);
            // Morphing again, even into the same class, clears the running cooldown.
            assertTrue(launched(p));
        }
    }

    @Test
    void unmorphAfterChainedMorphsRestoresValuesFromBeforeTheFirst() throws Exception {
        try (Host h = Host.start("a", "name: A\nattributes: {health: 30, speed: 0.3, scale: 1.5, allowFlight: true, bukkitAttributes: {ARMOR: 6}}\n",
                "b", "name: B\nattributes: {health: 40, speed: 0.4, scale: 2.0, bukkitAttributes: {ARMOR: 8}}\n")) {
            Player p = h.join("Steve", true);
            p.getAttribute(Attribute.ARMOR).setBaseValue(2);
            h.run(p, "/ability class a");
            h.run(p, "/ability class b");
            assertEquals(40, p.getMaxHealth());
            assertEquals(8, p.getAttribute(Attribute.ARMOR).getBaseValue());
            h.run(p, "/ability unmorph");
            // Armor returns to 2, set before the first morph, not to A's 6, so restore values are
            // kept from before the first of chained morphs.
            assertEquals(2, p.getAttribute(Attribute.ARMOR).getBaseValue());
            assertEquals(20, p.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
            assertEquals(0.2f, p.getWalkSpeed(), 1e-6);
            assertEquals(1.0, p.getAttribute(Attribute.SCALE).getBaseValue());
            assertFalse(p.getAllowFlight());
        }
    }

    @Test
    void playerListShows45APageWithArrowsOnlyWhereAPageExists() throws Exception {
        try (Host h = Host.start()) {
            Player admin = h.join("Admin", true);
            // With the admin these are 45 players, exactly one page of slots 0 to 44.
            for (int i = 0; i < 44; i++) h.join(String.format("P%02d", i), false);
            h.run(admin, "/ability gui players");
            Inventory gui = admin.getOpenInventory().getTopInventory();
            assertEquals(Material.PLAYER_HEAD, gui.getItem(44).getType());
            assertNull(gui.getItem(45));
            assertNull(gui.getItem(53), "45 players fit one page");
            h.join("P44", false);
            h.run(admin, "/ability gui players");
            // A 46th player adds a second page: the next arrow appears in slot 53, with no
            // previous arrow in slot 45 on page one.
            assertNull(admin.getOpenInventory().getTopInventory().getItem(45));
            assertEquals("§eNext Page", admin.getOpenInventory().getTopInventory().getItem(53).getItemMeta().getDisplayName());
            h.server.click(admin, 53);
            gui = admin.getOpenInventory().getTopInventory();
            // Page two holds only the 46th player, in slot 0, and shows just the previous arrow.
            assertEquals("§bP44", gui.getItem(0).getItemMeta().getDisplayName());
            assertNull(gui.getItem(1));
            assertEquals("§ePrevious Page", gui.getItem(45).getItemMeta().getDisplayName());
            assertNull(gui.getItem(53));
        }
    }

    @Test
    void giveAmountFallsBackToOneForBadNumbers() throws Exception {
        try (Host h = Host.start()) {
            Player op = h.join("Admin", true);
            // Zero, a negative, text and a number too large for an int each fall back to one item.
            for (String n : new String[] {"0", "-5", "abc", "99999999999"}) {
                h.run(op, "/ability give randomizer " + n);
            }
            assertEquals(Collections.nCopies(4, "<< You received 1 randomizer(s)."), h.messages(op));
        }
    }

    @Test
    void attributeBuffIsRemovedAfterItsTicksAndReapplyingReplacesIt() throws Exception {
        try (Host h = Host.start("buff", "name: Buff\nskills:\n  b: {skill: attribute_buff, cooldown: 0, trigger: {type: SNEAK}, buffs: [{attribute: armor, amount: 4, duration: 2}]}\n")) {
            Player p = h.join("Steve", true);
            h.run(p, "/ability class buff");
            cast(h, p);
            assertEquals(4, p.getAttribute(Attribute.ARMOR).getValue());
            h.server.tick(20);
            cast(h, p);
            // The second cast comes 20 ticks after the first, and armor stays 4, so the new buff
            // replaced the old one instead of adding to it.
            assertEquals(4, p.getAttribute(Attribute.ARMOR).getValue(), "replaced, not stacked");
            h.server.tick(20);
            // 40 ticks after the first cast, its 2 second removal would have fired, yet armor is
            // still 4.
            assertEquals(4, p.getAttribute(Attribute.ARMOR).getValue(), "the first removal was cancelled");
            h.server.tick(20);
            // Another 20 ticks makes 40 since the second cast, so its buff ends and armor drops to
            // 0.
            assertEquals(0, p.getAttribute(Attribute.ARMOR).getValue());
        }
    }

    @Test
    void randomNeverPicksTheCurrentClass() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            for (String id : new String[] {"airwalker", "allay", "creeper", "decoymaster", "enderman", "necromancer", "sorcerer", "warden"}) {
                h.server.setPermission(p, "ability." + id, false);
            }
            // Only Blaze and Zeus remain allowed.
            h.run(p, "/ability class zeus");
            h.run(p, "/ability random");
            h.run(p, "/ability random");
            List<String> said = h.messages(p);
            // From Zeus, random can only pick Blaze, and from Blaze only Zeus.
            assertEquals(List.of("<< Random class: Blaze", "<< Random class: Zeus"), said.stream().filter(l -> l.startsWith("<< Random")).toList());
        }
    }

    @Test
    void riftLandsOnTheGroundOfItsOwnBlockColumnAtNegativeCoordinates() throws Exception {
        try (Host h = Host.withSkill("rift")) {
            for (int x = -110; x <= -90; x += 2) {
                // Stone at y 64 lies only on even x columns, so neighbouring columns have
                // different ground heights.
                for (int z = -110; z <= -90; z++) h.setBlock(x, 64, z, Material.STONE);
            }
            // x -100.5 lies in block column -101, an odd column without the stone; taking -100
            // instead would find a different ground height.
            h.steve.teleport(h.at(-100.5, 65, -100.5));
            h.cast();
            Location to = h.steve.getLocation();
            assertEquals(Material.AIR, h.block(to.getBlockX(), to.getBlockY(), to.getBlockZ()), to.toString());
            // The feet block is air and the block under it is solid, so the player landed on the
            // ground of his own column.
            assertTrue(h.block(to.getBlockX(), to.getBlockY() - 1, to.getBlockZ()).isSolid(), to.toString());
        }
    }
}
