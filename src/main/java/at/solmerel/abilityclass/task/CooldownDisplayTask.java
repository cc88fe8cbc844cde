/*
 * Runs as a BukkitRunnable that, on each run, builds one action-bar line for every online player
 * with cooldowns in CooldownManager. Each active cooldown becomes a label, a 10-segment bar and
 * the seconds left. The bar fills up as expiry nears. Labels come from the skill configs of the
 * player's current MorphClass, looked up through the session manager, and fall back to a
 * prettified cooldown key.
 */
package at.solmerel.abilityclass.task;

import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;

import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CooldownDisplayTask extends BukkitRunnable {

    private final MorphSessionManager sessionManager;

    public CooldownDisplayTask(MorphSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Map<String, Long> cooldowns = CooldownManager.getCooldowns(player);
            if (cooldowns == null || cooldowns.isEmpty()) continue;

            StringBuilder bar = new StringBuilder();
            // One timestamp per player measures every bar in the line against the same instant.
            long now = System.currentTimeMillis();
            MorphClass morph = sessionManager.getClass(player.getUniqueId());

            for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
                double timeLeft = (entry.getValue() - now) / 1000.0;
                // Expired entries stay in CooldownManager until cleared, so they are skipped here.
                // If all of them have expired, the bar stays empty and nothing is sent.
                if (timeLeft <= 0) continue;

                int totalBars = 10;
                float maxBarTime = 5f;
                // Only the last 5 seconds show progress. For example, 2 s left gives 2/5 = 0.4, so
                // 10 × 0.6 = 6 filled segments. 8 s left caps the ratio at 1, which gives 0.
                int filledBars = (int) (totalBars * (1 - Math.min(1f, (float) timeLeft / maxBarTime)));
                // The clamp keeps at least one segment filled, so the 8 s case above still shows
                // one segment.
                filledBars = Math.max(1, Math.min(totalBars, filledBars));

                // Each entry looks like "Label: ▓▓▓▓▓▓░░░░ 2.0s" followed by three spaces, and
                // trim removes the last ones. Locale.US keeps a dot as the decimal separator.
                bar.append(resolveLabel(morph, entry.getKey())).append(": ")
                        .append("▓".repeat(filledBars))
                        .append("░".repeat(totalBars - filledBars))
                        .append(" ").append(String.format(Locale.US, "%.1f", timeLeft)).append("s   ");
            }

            if (!bar.isEmpty()) {
                ActionBarUtil.send(player, bar.toString().trim());
            }
        }
    }

    /**
     * Label priority is the configured display name, then the prettified skill id, then the
     * prettified cooldown key. Blank strings count as missing.
     */
    private String resolveLabel(MorphClass morph, String skillKey) {
        if (morph != null && morph.getSkills() != null) {
            SkillConfig config = morph.getSkills().get(skillKey);
            if (config != null) {
                if (config.getName() != null && !config.getName().isBlank()) {
                    return config.getName();
                }
                if (config.getSkill() != null && !config.getSkill().isBlank()) {
                    return prettify(config.getSkill());
                }
            }
        }
        return prettify(skillKey);
    }

    private String prettify(String raw) {
        // Underscores and hyphens become word breaks and each word is capitalised, so
        // "fire_ball-strike" becomes "Fire Ball Strike" and "DASH" becomes "Dash". Null, or a
        // string of separators only, yields "Skill".
        String base = raw == null ? "Skill" : raw.replace('_', ' ').replace('-', ' ');
        String[] parts = base.split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                out.append(part.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return out.isEmpty() ? "Skill" : out.toString();
    }
}
