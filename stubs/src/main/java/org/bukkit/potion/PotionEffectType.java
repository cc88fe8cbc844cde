// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** A kind of potion effect, found by its name. */
public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED"), SLOWNESS = of("SLOWNESS"), HASTE = of("HASTE"),
            MINING_FATIGUE = of("MINING_FATIGUE"), STRENGTH = of("STRENGTH"), INSTANT_HEALTH = of("INSTANT_HEALTH"),
            INSTANT_DAMAGE = of("INSTANT_DAMAGE"), JUMP_BOOST = of("JUMP_BOOST"), NAUSEA = of("NAUSEA"),
            REGENERATION = of("REGENERATION"), RESISTANCE = of("RESISTANCE"), FIRE_RESISTANCE = of("FIRE_RESISTANCE"),
            WATER_BREATHING = of("WATER_BREATHING"), INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"),
            NIGHT_VISION = of("NIGHT_VISION"), HUNGER = of("HUNGER"), WEAKNESS = of("WEAKNESS"), POISON = of("POISON"),
            WITHER = of("WITHER"), HEALTH_BOOST = of("HEALTH_BOOST"), ABSORPTION = of("ABSORPTION"),
            SATURATION = of("SATURATION"), GLOWING = of("GLOWING"), LEVITATION = of("LEVITATION"), LUCK = of("LUCK"),
            UNLUCK = of("UNLUCK"), SLOW_FALLING = of("SLOW_FALLING"), CONDUIT_POWER = of("CONDUIT_POWER"),
            DOLPHINS_GRACE = of("DOLPHINS_GRACE"), BAD_OMEN = of("BAD_OMEN"), DARKNESS = of("DARKNESS");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name) {
        PotionEffectType type = new PotionEffectType(name);
        BY_NAME.put(name, type);
        return type;
    }

    /**
     * A null name, or one missing from this list, gives null here, whereas Paper rejects a null
     * name and knows more effect types.
     */
    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public String getName() { return name; }
    @Override public String toString() { return name; }
}
