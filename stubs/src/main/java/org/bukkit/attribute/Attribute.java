// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.attribute;

/** Entity attributes with the base value a player starts with. */
public enum Attribute {
    MAX_HEALTH(20), MOVEMENT_SPEED(0.1), FLYING_SPEED(0.4), ATTACK_DAMAGE(1), ATTACK_SPEED(4), ATTACK_KNOCKBACK(0),
    ARMOR(0), ARMOR_TOUGHNESS(0), KNOCKBACK_RESISTANCE(0), LUCK(0), FOLLOW_RANGE(32), SCALE(1), STEP_HEIGHT(0.6),
    JUMP_STRENGTH(0.42), GRAVITY(0.08), SAFE_FALL_DISTANCE(3), FALL_DAMAGE_MULTIPLIER(1),
    BLOCK_INTERACTION_RANGE(4.5), ENTITY_INTERACTION_RANGE(3), BLOCK_BREAK_SPEED(1), MOVEMENT_EFFICIENCY(0),
    OXYGEN_BONUS(0), WATER_MOVEMENT_EFFICIENCY(0), BURNING_TIME(1), SNEAKING_SPEED(0.3);

    private final double defaultValue;

    Attribute(double defaultValue) { this.defaultValue = defaultValue; }

    public double getDefaultValue() { return defaultValue; }
}
