/*
 * Applies the potion effects listed in the player's current skill config. Each entry whose type
 * name Bukkit recognises is applied and recorded in AppliedEffectsTracker. The cooldown is set
 * once a config with a non-empty effect list is found, even if no entry was valid. The success
 * message and skill effects play only when at least one effect was applied.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.model.EffectEntry;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.AppliedEffectsTracker;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EffectsSkill implements SkillRegistry.SkillAction {
    /**
     * Passed to getSkillConfig to find the player's config for the skill key.
     */
    private final MorphSessionManager sessions;

    public EffectsSkill(MorphSessionManager sessions) {
        this.sessions = sessions;
    }

    @Override
    public void execute(Player player, String abilityName, String skillConfigKey) {
        if (CooldownManager.isOnCooldown(player, skillConfigKey)) return;

        SkillConfig cfg = SkillUtils.getSkillConfig(sessions, player, skillConfigKey);
        if (cfg == null) return;
        List<EffectEntry> effects = cfg.getEffects();
        if (effects == null || effects.isEmpty()) {
            ActionBarUtil.sendMessage(player, "skills.effects.no-effects");
            return;
        }

        int applied = 0;
        for (EffectEntry e : effects) {
            if (e == null || e.getType() == null) continue;
            // Type names are upper-cased with Locale.ROOT, and unknown names are skipped without a
            // message.
            PotionEffectType type = PotionEffectType.getByName(e.getType().toUpperCase(Locale.ROOT));
            if (type == null) continue;
            // A zero or negative duration becomes 200 ticks, and a negative amplifier becomes 0.
            int duration = e.getDuration() > 0 ? e.getDuration() : 200;
            int amplifier = Math.max(0, e.getAmplifier());
            player.addPotionEffect(new PotionEffect(type, duration, amplifier, e.isAmbient(), e.isParticles(), e.isIcon()));
            AppliedEffectsTracker.add(player.getUniqueId(), type);
            applied++;
        }

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillConfigKey, 8);
        CooldownManager.setCooldown(player, skillConfigKey, cooldown);
        if (applied > 0) {
            ActionBarUtil.sendMessage(player, "skills.effects.applied");
            SkillUtils.playSkillEffects(player, abilityName, skillConfigKey);
        }
    }
}
