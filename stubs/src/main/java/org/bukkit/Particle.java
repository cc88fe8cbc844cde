// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit;

public enum Particle {
    BLOCK, CAMPFIRE_COSY_SMOKE, CLOUD, CRIT, DAMAGE_INDICATOR, DUST, ELECTRIC_SPARK, ENCHANT, END_ROD, EXPLOSION,
    EXPLOSION_EMITTER, FLAME, HAPPY_VILLAGER, HEART, LAVA, PORTAL, REVERSE_PORTAL, SMOKE, SNOWFLAKE, SOUL,
    SOUL_FIRE_FLAME, WAX_ON, WITCH, DRAGON_BREATH, SCULK_SOUL, SONIC_BOOM, TOTEM_OF_UNDYING,
    SQUID_INK, LARGE_SMOKE, FIREWORK, GLOW, NOTE, INSTANT_EFFECT, EFFECT, WHITE_ASH, ASH, DRIPPING_WATER,
    BUBBLE, SPLASH, POOF, SWEEP_ATTACK, ANGRY_VILLAGER, SCRAPE, TRIAL_SPAWNER_DETECTION, GUST, SMALL_GUST;

    /** Colour and size of a DUST particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;
        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
