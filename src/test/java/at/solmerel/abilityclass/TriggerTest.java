/*
 * Checks which class skills fire for each trigger type, and how requirements, silence and
 * cooldowns hold them back. Each test writes a class file as YAML, starts a Host with it, has a
 * player join and take the class by command, then drives events through the test server. In morph,
 * skill sn heals n, so fired can turn the player's "[bar] Healed n." messages into a sorted string
 * of the skill numbers an action ran. Each test closes its own Host through try-with-resources, so
 * no state carries over between tests.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import at.solmerel.abilityclass.util.SkillStateManager;

/** Trigger types of class skills, their requirements, silence and cooldowns. */
class TriggerTest {

    /** Steve (op) morphed into class "test" whose skills s1, s2... heal 1, 2... with no cooldown, each with the given fields. */
    private static Host morph(String... fields) throws Exception {
        StringBuilder yml = new StringBuilder("name: Test\nskills:\n");
        for (int i = 1; i <= fields.length; i++) {
            // Each field string is spliced into the skill's inline map, so it must itself be flow
            // YAML; for i = 1 and "trigger: {type: SNEAK}" the line is "  s1: {skill: heal, heal:
            // 1, cooldown: 0, trigger: {type: SNEAK}}". Cooldown 0 lets a skill fire again in the
            // next assertion.
            yml.append("  s").append(i).append(": {skill: heal, heal: ").append(i).append(", cooldown: 0, ").append(fields[i - 1]).append("}\n");
        }
        return morphed(yml.toString());
    }

    private static Host morphed(String classFile) throws Exception {
        Host h = Host.start("test", classFile);
        h.steve = h.join("Steve", true);
        // The command names "test", the class id given to Host.start, so it selects the class file
        // passed in; whatever it prints stays in the message list until fired clears it.
        h.run(h.steve, "/ability class test");
        return h;
    }

    /** The heal amounts of the skills the action ran, such as "1 2". */
    private static String fired(Host h, Runnable action) {
        h.messages(h.steve).clear();
        action.run();
        // "[bar] Healed " is 13 characters, so the substring runs from the amount to the first
        // dot: "[bar] Healed 3." gives "3". Sorting compares strings, which matches numeric order
        // only while amounts are single digits, as they are here.
        return h.messages(h.steve).stream().filter(m -> m.startsWith("[bar] Healed "))
                .map(m -> m.substring(13, m.indexOf('.'))).sorted().collect(Collectors.joining(" "));
    }

    private static void sneakOnce(Host h) {
        h.server.sneak(h.steve, true);
        h.server.sneak(h.steve, false);
    }

    @Test
    void sneak() throws Exception {
        try (Host h = morph("trigger: {type: SNEAK}")) {
            // Only starting to sneak fires; releasing fires nothing.
            assertEquals("1", fired(h, () -> h.server.sneak(h.steve, true)));
            assertEquals("", fired(h, () -> h.server.sneak(h.steve, false)));
        }
    }

    @Test
    void doubleSneak() throws Exception {
        try (Host h = morph("trigger: {type: DOUBLE_SNEAK}")) {
            // A first full press and release fires nothing; the next press completes the double
            // sneak.
            assertEquals("", fired(h, () -> sneakOnce(h)));
            assertEquals("1", fired(h, () -> h.server.sneak(h.steve, true)));
        }
    }

    @Test
    void rightClickAndItsVariants() throws Exception {
        try (Host h = morph("trigger: {type: RIGHT_CLICK}", "trigger: {type: RIGHT_CLICK_AIR}",
                "trigger: {type: RIGHT_CLICK_BLOCK}", "trigger: {type: RIGHT_CLICK_ENTITY}")) {
            // The plain type fires on every right-click kind, each variant only on its own: air
            // gives 1 and 2, a block 1 and 3, an entity 1 and 4.
            assertEquals("1 2", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_AIR)));
            assertEquals("1 3", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_BLOCK)));
            assertEquals("1 4", fired(h, () -> h.server.interactEntity(h.steve, h.spawn(EntityType.ZOMBIE, 0.5, 2.5))));
            assertEquals("", fired(h, () -> h.server.interact(h.steve, Action.LEFT_CLICK_AIR)));
        }
    }

    @Test
    void leftClickAndItsVariants() throws Exception {
        try (Host h = morph("trigger: {type: LEFT_CLICK}", "trigger: {type: LEFT_CLICK_AIR}",
                "trigger: {type: LEFT_CLICK_BLOCK}", "trigger: {type: LEFT_CLICK_ENTITY}")) {
            assertEquals("1 2", fired(h, () -> h.server.interact(h.steve, Action.LEFT_CLICK_AIR)));
            assertEquals("1 3", fired(h, () -> h.server.interact(h.steve, Action.LEFT_CLICK_BLOCK)));
            // Hitting an entity counts as a left click on it, so skill 4 fires beside skill 1.
            assertEquals("1 4", fired(h, () -> h.server.attack(h.steve, h.spawn(EntityType.ZOMBIE, 0.5, 2.5), 1, false)));
            assertEquals("", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_AIR)));
        }
    }

    @Test
    void attack() throws Exception {
        try (Host h = morph("trigger: {type: ATTACK}")) {
            assertEquals("1", fired(h, () -> h.server.attack(h.steve, h.spawn(EntityType.ZOMBIE, 0.5, 2.5), 1, false)));
            // ATTACK needs an entity hit; a left click into air does not fire it.
            assertEquals("", fired(h, () -> h.server.interact(h.steve, Action.LEFT_CLICK_AIR)));
        }
    }

    @Test
    void swapHandsIsCancelled() throws Exception {
        try (Host h = morph("trigger: {type: SWAP_HANDS}")) {
            h.steve.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
            // The assertion runs inside the action, so the returned swap event is already
            // cancelled; the stick still in the main hand afterwards shows the swap did not
            // happen.
            assertEquals("1", fired(h, () -> assertTrue(h.server.swapHands(h.steve).isCancelled())));
            assertEquals(Material.STICK, h.steve.getInventory().getItemInMainHand().getType());
        }
    }

    @Test
    void sprint() throws Exception {
        try (Host h = morph("trigger: {type: SPRINT}")) {
            assertEquals("1", fired(h, () -> h.server.sprint(h.steve, true)));
            assertEquals("", fired(h, () -> h.server.sprint(h.steve, false)));
        }
    }

    @Test
    void dropItemAnyOrTheGivenItem() throws Exception {
        try (Host h = morph("trigger: {type: DROP_ITEM}", "trigger: {type: DROP_ITEM, item: diamond}")) {
            // With no item the drop trigger fires on any drop; "diamond" fires only on DIAMOND,
            // and item: APPLE below shows upper case works too.
            assertEquals("1", fired(h, () -> h.server.drop(h.steve, Material.STONE)));
            assertEquals("1 2", fired(h, () -> h.server.drop(h.steve, Material.DIAMOND)));
        }
    }

    @Test
    void hotbarSlot() throws Exception {
        try (Host h = morph("trigger: {type: HOTBAR, slot: 2}")) {
            assertEquals("", fired(h, () -> h.server.hotbar(h.steve, 1)));
            assertEquals("1", fired(h, () -> h.server.hotbar(h.steve, 2)));
        }
    }

    @Test
    void itemConsumeAnyOrTheGivenItem() throws Exception {
        try (Host h = morph("trigger: {type: ITEM_CONSUME}", "trigger: {type: ITEM_CONSUME, item: APPLE}")) {
            assertEquals("1", fired(h, () -> h.server.consume(h.steve, Material.BREAD)));
            assertEquals("1 2", fired(h, () -> h.server.consume(h.steve, Material.APPLE)));
        }
    }

    @Test
    void killEntity() throws Exception {
        try (Host h = morph("trigger: {type: KILL_ENTITY}")) {
            LivingEntity zombie = h.spawn(EntityType.ZOMBIE, 0.5, 2.5);
            // The same zombie is hit twice: 1 damage leaves it alive, 100 kills it, and only the
            // killing hit fires.
            assertEquals("", fired(h, () -> h.server.attack(h.steve, zombie, 1, false)));
            assertEquals("1", fired(h, () -> h.server.attack(h.steve, zombie, 100, false)));
        }
    }

    @Test
    void damaged() throws Exception {
        try (Host h = morph("trigger: {type: DAMAGED}")) {
            // DAMAGED fires when the player is hurt, not when the player hurts something.
            assertEquals("1", fired(h, () -> h.server.attack(h.spawn(EntityType.ZOMBIE, 0.5, 2.5), h.steve, 2, false)));
            assertEquals("", fired(h, () -> h.server.attack(h.steve, h.spawn(EntityType.ZOMBIE, 0.5, 2.5), 2, false)));
        }
    }

    @Test
    void enterBiomeAnyOrTheGivenBiome() throws Exception {
        try (Host h = morph("trigger: {type: ENTER_BIOME}", "trigger: {type: ENTER_BIOME, biome: desert}")) {
            // Only block (0, 64, 3) becomes desert, so the moves land in blocks z 1, 2 and 3: the
            // first counts as entering a biome, the second stays in the same biome and fires
            // nothing, the third enters desert and fires both.
            h.server.getWorld().setBiome(0, 64, 3, Biome.DESERT);
            assertEquals("1", fired(h, () -> h.server.move(h.steve, new Location(h.server.getWorld(), 0.5, 64, 1.5))));
            assertEquals("", fired(h, () -> h.server.move(h.steve, new Location(h.server.getWorld(), 0.5, 64, 2.5))));
            assertEquals("1 2", fired(h, () -> h.server.move(h.steve, new Location(h.server.getWorld(), 0.5, 64, 3.5))));
        }
    }

    @Test
    void triggersListNeedsAllItsTypes() throws Exception {
        try (Host h = morph("triggers: [{type: SNEAK}, {type: RIGHT_CLICK}]")) {
            // With a triggers list, a right-click alone or a sneak alone fires nothing; the sneak
            // is never released, so the next right-click completes both.
            assertEquals("", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_AIR)));
            assertEquals("", fired(h, () -> h.server.sneak(h.steve, true)));
            assertEquals("1", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_AIR)));
        }
    }

    @Test
    void skillsWithTheMostTriggersWin() throws Exception {
        try (Host h = morph("trigger: {type: RIGHT_CLICK}", "triggers: [{type: SNEAK}, {type: RIGHT_CLICK}]",
                "triggers: [{type: RIGHT_CLICK_AIR}, {type: SNEAK}]")) {
            // Before sneaking only skill 1 matches. With the sneak held all three match, and only
            // skills 2 and 3, with two triggers each, fire ahead of skill 1.
            assertEquals("1", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_AIR)));
            h.server.sneak(h.steve, true);
            assertEquals("2 3", fired(h, () -> h.server.interact(h.steve, Action.RIGHT_CLICK_AIR)));
        }
    }

    @Test
    void itemAndNameRequirements() throws Exception {
        try (Host h = morph("trigger: {type: SPRINT}, item: STICK", "trigger: {type: SPRINT}, name: Wand")) {
            // item and name sit beside the trigger in the skill map; with an empty hand neither
            // skill fires.
            assertEquals("", fired(h, () -> h.server.sprint(h.steve, true)));
            ItemStack stick = new ItemStack(Material.STICK);
            h.steve.getInventory().setItemInMainHand(stick);
            assertEquals("1", fired(h, () -> h.server.sprint(h.steve, true)));
            ItemMeta meta = stick.getItemMeta();
            meta.setDisplayName("§bwand");
            stick.setItemMeta(meta);
            h.steve.getInventory().setItemInMainHand(stick);
            // "§bwand" meets the name "Wand", so the colour code and letter case are not compared.
            assertEquals("1 2", fired(h, () -> h.server.sprint(h.steve, true)));
        }
    }

    @Test
    void silencedPlayerIsBlocked() throws Exception {
        try (Host h = morph("trigger: {type: SPRINT}")) {
            SkillStateManager.silence(h.steve, 4);
            // Silenced, the sprint runs no skill, and the player's only message is the bar notice.
            assertEquals("", fired(h, () -> h.server.sprint(h.steve, true)));
            assertEquals(List.of("[bar] You are silenced!"), h.messages(h.steve));
        }
    }

    @Test
    void unknownOrMissingSkillIdIsReported() throws Exception {
        try (Host h = morphed("name: Test\nskills:\n  odd: {skill: nothing, trigger: {type: SNEAK}}\n  bare: {trigger: {type: SNEAK}}\n")) {
            h.messages(h.steve).clear();
            // One sneak reaches both skills in declared order, and each reports its own chat error
            // instead of running.
            h.server.sneak(h.steve, true);
            assertEquals(List.of("<< Unknown skill: nothing", "<< Skill bare has no 'skill' set."), h.messages(h.steve));
        }
    }

    @Test
    void skillOnCooldownDoesNotRunAgainAndTheBarShowsItEverySecond() throws Exception {
        try (Host h = morphed("name: Test\nskills:\n  s1: {skill: heal, heal: 1, cooldown: 5, trigger: {type: SNEAK}}\n"
                + "  s2: {skill: heal, heal: 2, cooldown: 0, trigger: {type: SNEAK}}\n")) {
            // Both fire at first; on the next sneak s1 is still cooling down and only s2 runs.
            assertEquals("1 2", fired(h, () -> sneakOnce(h)));
            assertEquals("2", fired(h, () -> sneakOnce(h)));
            h.messages(h.steve).clear();
            // 20 ticks make one second; the bar then sends exactly one message with one of ten
            // cells filled and, by the regex, 4.0 to 5.9 seconds left.
            h.server.tick(20);
            assertEquals(1, h.messages(h.steve).size(), h.said(h.steve));
            assertTrue(h.said(h.steve).matches("\\[bar] Heal: ▓░{9} [45]\\.\\ds"), h.said(h.steve));
            h.server.tick(20);
            // A second 20 ticks adds exactly one more bar message.
            assertEquals(2, h.messages(h.steve).size(), h.said(h.steve));
        }
    }
}
