/*
 * Tests what happens around a player rather than through a command: using the randomizer item,
 * leaving the server and respawning. Each test starts a server through Host, drives player actions
 * and ticks on it, and checks messages, scoreboard entries, blocks and entities.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import at.solmerel.abilityclass.abilities.skills.DecoySkill;

/** The randomizer item, quitting and respawning. */
class PlayerFlowTest {

    @Test
    void randomizerMorphsIntoARandomClassAndIsUsedUp() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Admin", true);
            h.run(p, "/ability give randomizer 1");
            h.server.interact(p, Action.RIGHT_CLICK_AIR);
            // Index 1 skips the earlier give confirmation.
            String said = h.messages(p).get(1);
            assertTrue(said.startsWith("<< Random class: "), said);
            // 17 is the length of "<< Random class: " (3 for "<< " plus 14), so the rest is the
            // class name shown on the sidebar.
            assertTrue(p.getScoreboard().getEntries().contains("§eAbility: §f" + said.substring(17)));
            assertTrue(p.getInventory().getItemInMainHand().getType().isAir());
            h.server.interact(p, Action.RIGHT_CLICK_AIR);
            // The second click is made with an empty hand, so no second random morph happens.
            assertEquals(1, h.messages(p).stream().filter(m -> m.startsWith("<< Random class: ")).count(), h.said(p));
        }
    }

    @Test
    void quitEndsTheMorphAndRemovesDecoysAndAirPaths() throws Exception {
        try (Host h = Host.start("q", "name: Q\nattributes: {health: 30}\nskills:\n"
                + "  a: {skill: airwalk, cooldown: 0, trigger: {type: SNEAK}}\n  d: {skill: decoy, cooldown: 0, trigger: {type: SWAP_HANDS}}\n")) {
            Player p = h.join("Steve", true);
            h.run(p, "/ability class q");
            p.teleport(new Location(h.server.getWorld(), 0.5, 70, 0.5));
            h.server.swapHands(p);
            // The decoy is made before the airwalk, and one tick lets the glass appear under the
            // player, at y 69 below feet at 70.
            h.server.sneak(p, true);
            h.server.tick(1);
            Block glass = h.server.getWorld().getBlockAt(0, 69, 0);
            assertEquals(Material.LIGHT_GRAY_STAINED_GLASS, glass.getType());
            assertEquals(1, h.server.getWorld().getEntities().stream().filter(DecoySkill::isDecoy).count());
            h.server.quit(p);
            // Quitting ends the morph, so max health returns to 20 from the class's 30, and the
            // glass and the decoy are removed.
            assertEquals(20, p.getMaxHealth());
            assertEquals(Material.AIR, glass.getType());
            assertEquals(0, h.server.getWorld().getEntities().stream().filter(DecoySkill::isDecoy).count());
        }
    }

    @Test
    void respawnReappliesTheClassAfterATick() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.morphed("Steve", "airwalker");
            h.server.respawn(p);
            // The class comes back only on the tick after the respawn, so the airwalker's slow
            // falling is missing until then.
            assertNull(p.getPotionEffect(PotionEffectType.SLOW_FALLING));
            h.server.tick(1);
            assertNotNull(p.getPotionEffect(PotionEffectType.SLOW_FALLING));
        }
    }
}
