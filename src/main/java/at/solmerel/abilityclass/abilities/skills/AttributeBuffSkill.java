/*
 * Applies a list of temporary attribute modifiers read from the player's current skill config
 * through the morph session manager. Each listed buff is resolved to an attribute and an
 * operation, then passed to TempAttributeBuffs with its own modifier id and a duration in ticks.
 * Null entries and unknown attributes are skipped. The cooldown starts whenever the list is
 * non-empty, even if every entry was skipped, but effects and the success message play only when
 * at least one buff was applied.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.model.AttributeBuffEntry;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.MorphAttributeUtils;
import at.solmerel.abilityclass.util.SkillUtils;
import at.solmerel.abilityclass.util.TempAttributeBuffs;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

public class AttributeBuffSkill implements SkillRegistry.SkillAction {

    private final MorphSessionManager sessions;

    public AttributeBuffSkill(MorphSessionManager sessions) {
        this.sessions = sessions;
    }

    @Override
    public void execute(Player player, String abilityName, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;
        // Buff settings come from the session-aware config, while the cooldown and effects still
        // use abilityName. A null config ends the method quietly without a cooldown.
        SkillConfig cfg = SkillUtils.getSkillConfig(sessions, player, skillKey);
        if (cfg == null) return;
        List<AttributeBuffEntry> buffs = cfg.getBuffs();
        if (buffs == null || buffs.isEmpty()) {
            ActionBarUtil.sendMessage(player, "skills.attribute-buff.no-buffs");
            return;
        }

        int defaultSeconds = Math.max(0, cfg.getDuration());
        int applied = 0;
        for (int i = 0; i < buffs.size(); i++) {
            AttributeBuffEntry b = buffs.get(i);
            if (b == null) continue;
            Attribute attribute = MorphAttributeUtils.resolveAttributeKey(b.getAttribute());
            if (attribute == null) continue;
            double amount = b.getAmount();
            AttributeModifier.Operation operation = parseOperation(b.getOperation());
            // A buff's own duration wins when it is positive; otherwise the skill-level duration
            // applies. For example, a buff set to 0 with a skill duration of 8 gives 160 ticks,
            // and a duration of 0 on both passes 0 ticks.
            int seconds = b.getDurationSeconds() > 0 ? b.getDurationSeconds() : defaultSeconds;
            int ticks = seconds > 0 ? seconds * 20 : 0;

            String attrName = attribute.name();
            // The id is built from the skill key, attribute name and list index, while the
            // modifier name string below carries no index.
            UUID modId = TempAttributeBuffs.makeModifierId(skillKey, attrName, i);
            TempAttributeBuffs.apply(player, attribute, modId,
                    "ability_temp_" + skillKey.toLowerCase(Locale.ROOT) + "_" + attrName.toLowerCase(Locale.ROOT),
                    amount, operation, ticks);
            applied++;
        }

        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillKey, 10);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        if (applied > 0) {
            SkillUtils.playSkillEffects(player, abilityName, skillKey);
            ActionBarUtil.sendMessage(player, "skills.attribute-buff.applied");
        }
    }

    /**
     * Normalizes case, removes spaces and turns dashes into underscores, so "add scalar" becomes
     * ADDSCALAR and "multiply-scalar-1" becomes MULTIPLY_SCALAR_1. Short aliases are checked
     * first, then the enum name; null or unknown text falls back to ADD_NUMBER.
     */
    private static AttributeModifier.Operation parseOperation(String raw) {
        if (raw == null) return AttributeModifier.Operation.ADD_NUMBER;
        String key = raw.trim().toUpperCase(Locale.ROOT)
                .replace(" ", "")
                .replace("-", "_");
        if (key.equals("ADD") || key.equals("ADDNUMBER") || key.equals("PLUS")) return AttributeModifier.Operation.ADD_NUMBER;
        if (key.equals("ADDSCALAR") || key.equals("ADD_SCALAR")) return AttributeModifier.Operation.ADD_SCALAR;
        if (key.equals("MULTIPLY") || key.equals("MULTIPLYSCALAR1") || key.equals("MULTIPLY_SCALAR1")) return AttributeModifier.Operation.MULTIPLY_SCALAR_1;
        try {
            return AttributeModifier.Operation.valueOf(key);
        } catch (Exception ignored) {
            return AttributeModifier.Operation.ADD_NUMBER;
        }
    }
}
