/*
 * Tests the language and UI switches in config.yml by rewriting files in the plug-in's data
 * folder, reloading from the console, and comparing what players see, the host's output and their
 * scoreboards. It also checks that MorphUtils reads a player's current class back from the sidebar
 * set by a class command.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.util.MorphUtils;

/** config.yml's language and UI switches, and reading the class back from the sidebar. */
class SettingsTest {

    @Test
    void germanMessagesFallBackToEnglishThenToThePath() throws Exception {
        try (Host h = Host.start()) {
            Player p = h.join("Steve", false);
            h.write("config.yml", "language: de\n");
            String de = Files.readString(h.data("messages_de.yml").toPath());
            // The multiline regex deletes the line that starts with four spaces and "main:" in the
            // German file. The usage reply is then missing in German and falls back to English,
            // while the class-usage line stays German.
            h.write("messages_de.yml", de.replaceFirst("(?m)^    main:.*\\n", ""));
            h.run(h.server.getConsoleSender(), "/ability reload");
            h.run(p, "/ability class");
            h.run(p, "/ability");
            assertEquals(List.of("<< Verwendung: /ability class <Name>", "<< Usage: /ability <class|list|info|random|gui|unmorph|give|reload>"),
                    h.messages(p));
            // A key that no language file has comes back as the path itself.
            assertEquals("no.such.key", MessageManager.get("no.such.key"));
        }
    }

    @Test
    void actionBarAndScoreboardCanBeSwitchedOff() throws Exception {
        try (Host h = Host.withSkill("cleanse")) {
            h.cast();
            assertTrue(h.messages(h.steve).contains("[bar] Negative effects removed."), h.said(h.steve));
            // Flow-style YAML maps turn off both the action bar and the sidebar in a single write.
            h.write("config.yml", "ui:\n  action-bar: {enabled: false}\n  scoreboard: {enabled: false}\n");
            h.run(h.server.getConsoleSender(), "/ability reload");
            // Clearing the list leaves only messages from after the reload. The host's output is
            // not cleared.
            h.messages(h.steve).clear();
            h.cast();
            h.run(h.steve, "/ability class test");
            assertFalse(h.said(h.steve).contains("[bar]"), h.said(h.steve));
            // Three pieces mean "sound UI_BUTTON_CLICK" appears exactly twice in the output, once
            // for each cast. Turning the UI off therefore keeps the skill's sound.
            assertEquals(3, h.output().split("sound UI_BUTTON_CLICK").length);
            // With the scoreboard off, choosing a class leaves the player on the server's main
            // board.
            assertEquals(h.server.getScoreboardManager().getMainScoreboard(), h.steve.getScoreboard());
        }
    }

    @Test
    void currentMorphIsReadFromTheSidebar() throws Exception {
        try (Host h = Host.start("q", "name: Storm Lord\n")) {
            Player p = h.join("Steve", true);
            Player alex = h.join("Alex", true);
            h.run(p, "/ability class q");
            // The name comes back lower-cased, while isMorphedAs still matches the file's "Storm
            // Lord" spelling. A player without a class reads as the empty string and matches
            // nothing.
            assertEquals("storm lord", MorphUtils.getCurrentMorph(p));
            assertTrue(MorphUtils.isMorphedAs(p, "Storm Lord"));
            assertEquals("", MorphUtils.getCurrentMorph(alex));
            assertFalse(MorphUtils.isMorphedAs(alex, "Storm Lord"));
        }
    }
}
