// Stand-in for the Minecraft server API (Paper 1.21), written for this project: scoreboards and their objectives.
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** Objectives by name, each with scores by entry and at most one objective per display slot. */
class ScoreboardImpl implements Scoreboard {
    final Map<String, Obj> objectives = new LinkedHashMap<>();

    @Override
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        // The criteria argument is dropped here, unlike the server, which keeps it with the
        // objective.
        Obj o = new Obj(name, displayName);
        objectives.put(name, o);
        return o;
    }

    @Override public Objective getObjective(String name) { return objectives.get(name); }
    @Override public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.slot == slot).findFirst().orElse(null);
    }
    @Override public Set<Objective> getObjectives() { return new LinkedHashSet<>(objectives.values()); }

    @Override
    public Set<String> getEntries() {
        Set<String> out = new LinkedHashSet<>();
        objectives.values().forEach(o -> out.addAll(o.scores.keySet()));
        return out;
    }

    @Override public void resetScores(String entry) { objectives.values().forEach(o -> o.scores.remove(entry)); }

    /** The sidebar as lines, highest score first. */
    String sidebar() {
        Objective side = getObjective(DisplaySlot.SIDEBAR);
        if (side == null) return "none";
        StringBuilder sb = new StringBuilder(org.bukkit.ChatColor.stripColor(side.getDisplayName()));
        ((Obj) side).scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> sb.append(" | ").append(org.bukkit.ChatColor.stripColor(e.getKey())).append(" = ").append(e.getValue()));
        return sb.toString();
    }

    class Obj implements Objective {
        private final String name;
        private String displayName;
        private DisplaySlot slot;
        final Map<String, Integer> scores = new LinkedHashMap<>();

        Obj(String name, String displayName) { this.name = name; this.displayName = displayName; }

        @Override public String getName() { return name; }
        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String displayName) { this.displayName = displayName; }
        @Override public DisplaySlot getDisplaySlot() { return slot; }
        @Override public void setDisplaySlot(DisplaySlot newSlot) {
            objectives.values().forEach(o -> { if (o.slot == newSlot) o.slot = null; });
            slot = newSlot;
        }
        @Override public Scoreboard getScoreboard() { return ScoreboardImpl.this; }
        /**
         * Only the map entry is removed, and the Obj keeps working afterwards, whereas an
         * unregistered objective on the server throws IllegalStateException on further use.
         */
        @Override public void unregister() { objectives.remove(name); }

        @Override
        public Score getScore(String entry) {
            return new Score() {
                @Override public String getEntry() { return entry; }
                @Override public int getScore() { return scores.getOrDefault(entry, 0); }
                @Override public void setScore(int score) { scores.put(entry, score); }
                @Override public boolean isScoreSet() { return scores.containsKey(entry); }
            };
        }
    }
}
