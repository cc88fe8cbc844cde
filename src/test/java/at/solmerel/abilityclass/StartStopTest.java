/*
 * Starts the plugin in a data folder through Host and checks what happens on start and on stop.
 * One test covers a fresh folder. Another reuses the folder of a closed Host to show that edited
 * files survive a restart. The last closes a Host and then checks what disabling undid.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartStopTest {

    @Test
    void firstStartWritesDefaultsLoadsClassesAndRegisters() throws Exception {
        // A fresh start writes config and the three message files, ten class files and an enable
        // line, with no warning.
        try (Host h = Host.start()) {
            for (String f : new String[] {"config.yml", "messages.yml", "messages_en.yml", "messages_de.yml"}) {
                assertTrue(h.data(f).isFile(), f);
            }
            assertEquals(10, h.data("classes").list().length);
            assertTrue(h.server.getLog().contains("[AbilityClass] INFO Ability Plugin enabled."), h.output());
            assertFalse(h.output().contains("WARNING"), h.output());
            Player p = h.join("Steve", false);
            h.run(p, "/ability list");
            // /ability list yields 11 messages, one more than the ten class files.
            assertEquals(11, h.messages(p).size());
        }
    }

    @Test
    void secondStartKeepsEditedFiles() throws Exception {
        // Not in try-with-resources, because close must finish before a second Host opens the same
        // folder.
        Host first = Host.start();
        first.write("config.yml", "language: de\n");
        first.write("classes/zeus.yml", "name: Thor\n");
        first.close();
        try (Host h = new Host(first.dir)) {
            assertEquals("language: de\n", Files.readString(h.data("config.yml").toPath()));
            Player p = h.join("Steve", false);
            h.run(p, "/ability info zeus");
            assertTrue(h.said(p).contains("Class: Thor"), h.said(p));
        }
    }

    @Test
    void disableRestoresMorphedPlayersAndMainScoreboard() throws Exception {
        // Closed by hand so the checks run after disabling: the session is dropped, max health
        // goes back to 20 after the warden raised it, and the main scoreboard is restored.
        Host h = Host.start();
        Player p = h.morphed("Steve", "warden");
        assertTrue(p.getAttribute(Attribute.MAX_HEALTH).getBaseValue() > 20);
        h.close();
        assertFalse(((AbilityClassPlugin) h.plugin).getSessionManager().hasClass(p.getUniqueId()));
        assertEquals(20, p.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(h.server.getScoreboardManager().getMainScoreboard(), p.getScoreboard());
        assertTrue(h.server.getLog().contains("[AbilityClass] INFO Ability Plugin deactivated."));
    }
}
