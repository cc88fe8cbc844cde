/*
 * Applies a morph class's stats to a player and undoes them again. apply first takes a snapshot
 * through PlayerAttributeSnapshot, then sets health, walk and fly speed, the flight flags, scale,
 * step height, jump boost, any extra attributes and the configured potion effects. Attribute bases
 * changed through getAttribute are recorded in that snapshot before they are overwritten, and
 * every potion effect added is recorded in AppliedEffectsTracker. clear undoes this by restoring
 * the snapshot or, when none exists, by writing fixed defaults. reapply runs clear and then apply,
 * so each morph starts from restored values.
 */
package at.solmerel.abilityclass.util;

import at.solmerel.abilityclass.model.MorphClass;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class MorphAttributeUtils {

    private MorphAttributeUtils() {}

    // Map various string keys to Bukkit Attributes (some differ by version)
    private static final Map<String, Attribute> ATTRIBUTE_ALIASES = buildAliases();

    /**
     * An alias is added only if safeAttribute resolves its enum name, so the map holds only
     * constants the running server knows and lookups never yield a null from it; several keys
     * share one attribute, e.g. health and maxhealth both give MAX_HEALTH.
     */
    private static Map<String, Attribute> buildAliases() {
        Map<String, Attribute> map = new HashMap<>();
        putAlias(map, "health", "MAX_HEALTH");
        putAlias(map, "maxhealth", "MAX_HEALTH");
        putAlias(map, "speed", "MOVEMENT_SPEED");
        putAlias(map, "movementspeed", "MOVEMENT_SPEED");
        putAlias(map, "flyspeed", "FLYING_SPEED");
        putAlias(map, "flyingspeed", "FLYING_SPEED");
        putAlias(map, "knockbackresistance", "KNOCKBACK_RESISTANCE");
        putAlias(map, "kbresistance", "KNOCKBACK_RESISTANCE"); // alt spelling
        putAlias(map, "attackdamage", "ATTACK_DAMAGE");
        putAlias(map, "attackspeed", "ATTACK_SPEED");
        putAlias(map, "armor", "ARMOR");
        putAlias(map, "armortoughness", "ARMOR_TOUGHNESS");
        putAlias(map, "luck", "LUCK");
        putAlias(map, "followrange", "FOLLOW_RANGE");
        return Collections.unmodifiableMap(map);
    }

    private static void putAlias(Map<String, Attribute> map, String key, String enumName) {
        Attribute attr = safeAttribute(enumName);
        if (attr != null) map.put(key, attr);
    }

    /**
     * The snapshot must be taken before any setter runs, because rememberAttributeBase records
     * nothing when no snapshot exists; captureIfAbsent keeps an existing one, so calling apply
     * twice without clear keeps the first values as the ones to restore.
     */
    public static void apply(Player player, MorphClass morph) {
        if (player == null || morph == null) return;
        PlayerAttributeSnapshot.captureIfAbsent(player); // capture once per active morph session

        // Health
        applyHealth(player, morph.getHealth());

        // Speeds
        applyWalkSpeed(player, morph.getSpeed());
        applyFlySpeed(player, morph.getFlySpeed());

        // Flight settings
        player.setAllowFlight(morph.isAllowFlight());
        // allowFlight is set first, and a player already airborne is taken out of flight when the
        // morph forbids it, so the two flags never disagree afterwards.
        if (!morph.isAllowFlight() && player.isFlying()) player.setFlying(false);

        // Scale (if supported by the Bukkit version)
        applyScaleIfSupported(player, morph.getScale());

        // Step height (if supported; best-effort)
        applyStepHeightIfSupported(player, morph.getStepHeight());

        // Jump boost as a potion effect
        applyJumpBoost(player, morph.getJumpBoost());

        // Optional arbitrary Bukkit attributes under 'attributes', plus 'effects' list
        applyBukkitAttributes(player, morph.getAttributes());
        // The attributes map is handled after the dedicated setters, so a MAX_HEALTH or other key
        // given there overrides the value set above, and current health is not refilled to match.
        applyConfiguredEffects(player, morph.getAttributes());
    }

    /**
     * clear restores and drops the snapshot, so the following apply captures a fresh one from the
     * restored values; switching from morph A to morph B therefore restores to the pre-A state
     * rather than to A's stats.
     */
    public static void reapply(Player player, MorphClass morph) {
        if (player == null || morph == null) return;
        clear(player);
        apply(player, morph);
    }

    /**
     * Two paths: with a snapshot, tracked effects are removed and the snapshot is written back;
     * without one, for example on a player never morphed, fixed vanilla values are written instead
     * (max health 20, walk 0.2, fly 0.1, flight off, scale 1.0, step height 0.6, jump boost
     * removed).
     */
    public static void clear(Player player) {
        if (player == null) return;

        // Always clear transient state first
        try { TempAttributeBuffs.clear(player); } catch (Throwable ignored) {}
        try { SkillStateManager.clear(player); } catch (Throwable ignored) {}
        try { CooldownManager.clearAll(player.getUniqueId()); } catch (Throwable ignored) {}

        // Restore snapshot if present
        if (PlayerAttributeSnapshot.has(player)) {
            // Remove tracked effects first under restore path as well
            for (PotionEffectType type : new HashSet<>(AppliedEffectsTracker.get(player.getUniqueId()))) {
                if (type != null) player.removePotionEffect(type);
            }
            AppliedEffectsTracker.clear(player.getUniqueId());
            // restoreAndClear removes the snapshot so the next apply captures anew, and the early
            // return skips the fixed defaults below.
            PlayerAttributeSnapshot.restoreAndClear(player);
            return;
        }

        // Fallback path when no snapshot exists
        // Remove potion effects we recorded as applied
        for (PotionEffectType type : new HashSet<>(AppliedEffectsTracker.get(player.getUniqueId()))) {
            if (type != null) player.removePotionEffect(type);
        }
        AppliedEffectsTracker.clear(player.getUniqueId());

        // Reset health to vanilla 20 where supported
        resetHealth(player);

        // Restore reasonable defaults
        try { player.setWalkSpeed(0.2f); } catch (IllegalArgumentException ignored) {}
        try { player.setFlySpeed(0.1f); } catch (IllegalArgumentException ignored) {}
        // Jump boost is removed here whether or not it was tracked, so one from another source
        // goes as well.
        player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        player.setAllowFlight(false);
        if (player.isFlying()) player.setFlying(false);
        resetScaleIfSupported(player);
        resetStepHeightIfSupported(player);
    }

    // --- Individual setters ---

    private static void applyHealth(Player player, double targetMaxHealth) {
        try {
            AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
            if (attr != null) {
                PlayerAttributeSnapshot.rememberAttributeBase(player, Attribute.MAX_HEALTH);
                // A target below 1.0 is raised to 1.0, e.g. 0 becomes 1.0; the
                // rememberAttributeBase call above keeps the first recorded base, which capture
                // has normally stored already.
                attr.setBaseValue(Math.max(1.0, targetMaxHealth));
                // Health is filled to the new maximum, so on this branch each morph starts at full
                // health.
                player.setHealth(player.getMaxHealth());
            } else {
                // Fallback when the attribute is missing
                player.setMaxHealth(targetMaxHealth);
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            }
        } catch (Throwable t) {
            // Defensive fallback
            player.setMaxHealth(targetMaxHealth);
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }
    }

    /**
     * Sets max health back to 20 and lowers current health if it now exceeds that; any exception
     * is ignored and the remaining defaults in clear still run.
     */
    private static void resetHealth(Player player) {
        try {
            AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
            if (attr != null) {
                attr.setBaseValue(20.0);
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            } else {
                player.setMaxHealth(20.0);
                if (player.getHealth() > 20.0) {
                    player.setHealth(20.0);
                }
            }
        } catch (Throwable ignored) {}
    }

    private static void applyWalkSpeed(Player player, double speed) {
        try {
            // The value is clamped to 0..1 before the call, e.g. 1.5 becomes 1.0 and -0.3 becomes
            // 0.0; if the server still rejects it, the vanilla 0.2 is used.
            float clamped = (float) Math.max(0.0, Math.min(1.0, speed));
            player.setWalkSpeed(clamped);
        } catch (IllegalArgumentException ignored) {
            player.setWalkSpeed(0.2f);
        }
    }

    private static void applyFlySpeed(Player player, double speed) {
        try {
            // Same clamp as walk speed, with the vanilla fly speed 0.1 as the value used on
            // rejection.
            float clamped = (float) Math.max(0.0, Math.min(1.0, speed));
            player.setFlySpeed(clamped);
        } catch (IllegalArgumentException ignored) {
            player.setFlySpeed(0.1f);
        }
    }

    private static void applyScaleIfSupported(Player player, double scale) {
        try {
            AttributeInstance attr = player.getAttribute(Attribute.SCALE);
            if (attr != null) {
                PlayerAttributeSnapshot.rememberAttributeBase(player, Attribute.SCALE);
                // The configured scale is passed without bounds; a missing SCALE constant or a
                // rejected value ends in the catch and leaves scale unchanged.
                attr.setBaseValue(scale);
            }
        } catch (Throwable ignored) {}
    }

    private static void resetScaleIfSupported(Player player) {
        try {
            AttributeInstance attr = player.getAttribute(Attribute.SCALE);
            // 1.0 is the vanilla scale written when no snapshot exists.
            if (attr != null) attr.setBaseValue(1.0);
        } catch (Throwable ignored) {}
    }

    private static void applyStepHeightIfSupported(Player player, double stepHeight) {
        // Step height Bukkit attribute may or may not exist
        try {
            AttributeInstance attr = player.getAttribute(Attribute.STEP_HEIGHT);
            if (attr != null) {
                PlayerAttributeSnapshot.rememberAttributeBase(player, Attribute.STEP_HEIGHT);
                // As with scale, the value is passed unchecked and any failure leaves step height
                // as it was.
                attr.setBaseValue(stepHeight);
            }
        } catch (Throwable ignored) {}
    }

    private static void resetStepHeightIfSupported(Player player) {
        try {
            AttributeInstance attr = player.getAttribute(Attribute.STEP_HEIGHT);
            // 0.6 is the vanilla step height written when no snapshot exists.
            if (attr != null) attr.setBaseValue(0.6);
        } catch (Throwable ignored) {}
    }

    private static void applyJumpBoost(Player player, int jumpBoost) {
        // Remove any previous jump boost we may have applied
        if (AppliedEffectsTracker.get(player.getUniqueId()).contains(PotionEffectType.JUMP_BOOST)) {
            player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        }
        // Levels map to amplifier level minus one, e.g. jumpBoost 3 gives amplifier 2 (Jump Boost
        // III), lasting Integer.MAX_VALUE ticks, ambient, with no particles or icon; 0 or less
        // adds nothing.
        if (jumpBoost > 0) {
            // Amplifier 0 => level 1 jump boost
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, Integer.MAX_VALUE, jumpBoost - 1, true, false, false));
            // Tracking lets clear and the next applyJumpBoost remove exactly this effect.
            AppliedEffectsTracker.add(player.getUniqueId(), PotionEffectType.JUMP_BOOST);
        }
    }

    // Apply a generic map of Bukkit Attribute base values. Keys can be:
    // - alias like "movementSpeed", "maxHealth", "attackDamage", "luck", etc.
    // - exact Bukkit enum suffix without the GENERIC_ prefix (e.g., "MOVEMENT_SPEED").
    private static void applyBukkitAttributes(Player player, Map<String, Object> attributes) {
        // Each alias key is looked up as stored, then through toCamel; values may be numbers or
        // numeric strings, and others are skipped. The alias map is a HashMap, so when two aliases
        // for one attribute (health and maxhealth) are both set, which value is written last is
        // not fixed.
        if (attributes == null) return;
        // First handle any top-level alias keys present in attributes
        for (Map.Entry<String, Attribute> alias : ATTRIBUTE_ALIASES.entrySet()) {
            Attribute attr = alias.getValue();
            if (attr == null) continue;
            Object raw = attributes.get(alias.getKey());
            if (raw == null) {
                // Also allow camelCase keys like attackDamage
                raw = attributes.get(toCamel(alias.getKey()));
            }
            if (raw == null) continue;
            Double value = toNullableDouble(raw);
            if (value == null) continue;
            setAttributeBase(player, attr, value);
        }

        // Then handle an optional nested map of explicit Bukkit attributes
        Object mapObj = firstNonNull(
                attributes.get("bukkitAttributes"),
                attributes.get("bukkit"),
                attributes.get("bukkit_attributes")
        );
        // A nested block comes from getValues(true) as a ConfigurationSection, not a Map.
        if (mapObj instanceof ConfigurationSection section) mapObj = section.getValues(false);
        // Only the first present of bukkitAttributes, bukkit and bukkit_attributes is used. Its
        // keys go through resolveAttribute, so "Max Health", "max_health" and "MAX_HEALTH" all
        // resolve, and because this runs after the aliases it wins where both set the same
        // attribute.
        if (mapObj instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = String.valueOf(entry.getKey());
                Attribute attr = resolveAttribute(key);
                if (attr == null) continue;
                Double value = toNullableDouble(entry.getValue());
                if (value == null) continue;
                setAttributeBase(player, attr, value);
            }
        }
    }

    /**
     * The original base is recorded before it is overwritten so restore can put it back; players
     * lacking the attribute are skipped.
     */
    private static void setAttributeBase(Player player, Attribute attr, double value) {
        try {
            AttributeInstance inst = player.getAttribute(attr);
            if (inst == null) return;
            PlayerAttributeSnapshot.rememberAttributeBase(player, attr);
            inst.setBaseValue(value);
        } catch (Throwable ignored) {}
    }

    public static Attribute resolveAttributeKey(String key) {
        return resolveAttribute(key);
    }

    /**
     * Three tries in order: the compact form (lowercased, with spaces, underscores and hyphens
     * dropped) against the alias map, e.g. "Knockback-Resistance" gives knockbackresistance; then
     * the trimmed key uppercased as an enum name, e.g. "jump_strength" gives JUMP_STRENGTH; then
     * the same with GENERIC_ prepended. Null, blank or unmatched keys give null.
     */
    private static Attribute resolveAttribute(String key) {
        if (key == null) return null;
        String normalized = key.trim();
        if (normalized.isEmpty()) return null;
        // Determine alias first
        String compact = normalized.toLowerCase(Locale.ROOT).replace(" ", "").replace("_", "").replace("-", "");
        Attribute alias = ATTRIBUTE_ALIASES.get(compact);
        if (alias != null) return alias;
        // Try direct enum lookup by name variations
        Attribute direct = safeAttribute(normalized.toUpperCase(Locale.ROOT));
        if (direct != null) return direct;
        // Try with GENERIC_ prefix
        if (!normalized.toUpperCase(Locale.ROOT).startsWith("GENERIC_")) {
            Attribute withGeneric = safeAttribute("GENERIC_" + normalized.toUpperCase(Locale.ROOT));
            if (withGeneric != null) return withGeneric;
        }
        return null;
    }

    /**
     * valueOf throws for unknown names, and catching Throwable turns that and any other error into
     * null.
     */
    private static Attribute safeAttribute(String enumName) {
        try {
            return Attribute.valueOf(enumName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object firstNonNull(Object... vals) {
        for (Object v : vals) if (v != null) return v;
        return null;
    }

    /**
     * Only these six multiword aliases get camel forms; every other key falls to the default and
     * is returned unchanged, so it must appear in lowercase.
     */
    private static String toCamel(String compactLower) {
        if (compactLower == null || compactLower.isEmpty()) return compactLower;
        return switch (compactLower) {
            case "knockbackresistance" -> "knockbackResistance";
            case "kbresistance" -> "kbResistance";
            case "attackdamage" -> "attackDamage";
            case "attackspeed" -> "attackSpeed";
            case "armortoughness" -> "armorToughness";
            case "followrange" -> "followRange";
            default -> compactLower;
        };
    }

    /**
     * Reads a list under "effects". Each map entry gives type (default STRENGTH, matched by
     * uppercased name), amplifier (default 0), ambient (default true), particles and icon (default
     * false) and duration; non-map entries and unknown types are skipped. Example: {type: speed,
     * amplifier: 1, duration: 200} adds SPEED with amplifier 1 for 200 ticks.
     */
    @SuppressWarnings("unchecked")
    private static void applyConfiguredEffects(Player player, Map<String, Object> attributes) {
        if (attributes == null) return;
        Object effObj = attributes.get("effects");
        if (!(effObj instanceof List<?> list)) return;
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> m)) continue;
            Map<String, Object> e = (Map<String, Object>) m;
            String typeName = String.valueOf(e.getOrDefault("type", "STRENGTH"));
            PotionEffectType type = PotionEffectType.getByName(typeName.toUpperCase(Locale.ROOT));
            if (type == null) continue;
            int amplifier = toInt(e.getOrDefault("amplifier", 0), 0);
            boolean ambient = toBool(e.getOrDefault("ambient", true), true);
            boolean particles = toBool(e.getOrDefault("particles", false), false);
            boolean icon = toBool(e.getOrDefault("icon", false), false);
            Integer durationTicks = toNullableInt(e.get("duration"));
            // A missing, unparsable, zero or negative duration becomes Integer.MAX_VALUE.
            int duration = (durationTicks != null && durationTicks > 0) ? durationTicks : Integer.MAX_VALUE;
            player.addPotionEffect(new PotionEffect(type, duration, amplifier, ambient, particles, icon));
            // Each added type is tracked, even with a finite duration, so clear removes it.
            AppliedEffectsTracker.add(player.getUniqueId(), type);
        }
    }

    /**
     * Numbers are truncated (3.7 gives 3); a string must parse as a whole integer, so "3.7" or
     * null gives def.
     */
    private static int toInt(Object o, int def) {
        if (o instanceof Number n) return n.intValue();
        try { return Integer.parseInt(String.valueOf(o)); } catch (Exception ignored) { return def; }
    }

    private static Integer toNullableInt(Object o) {
        if (o == null) return null;
        if (o instanceof Number n) return n.intValue();
        try { return Integer.parseInt(String.valueOf(o)); } catch (Exception ignored) { return null; }
    }

    /**
     * Besides real booleans, trimmed case-insensitive true/yes/y/1 and false/no/n/0 are accepted;
     * anything else gives def.
     */
    private static boolean toBool(Object o, boolean def) {
        if (o instanceof Boolean b) return b;
        if (o == null) return def;
        String s = String.valueOf(o).trim().toLowerCase(Locale.ROOT);
        if (s.equals("true") || s.equals("yes") || s.equals("y") || s.equals("1")) return true;
        if (s.equals("false") || s.equals("no") || s.equals("n") || s.equals("0")) return false;
        return def;
    }

    /**
     * Numbers and numeric strings such as "0.25" convert; anything unparsable gives null, which
     * the callers treat as skip.
     */
    private static Double toNullableDouble(Object o) {
        if (o == null) return null;
        if (o instanceof Number n) return n.doubleValue();
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (Exception ignored) {
            return null;
        }
    }
}
