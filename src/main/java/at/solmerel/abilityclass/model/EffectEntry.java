/*
 * Holds one potion effect a skill grants: its type name as text, its length, its amplifier and
 * three display flags, set through setters and read through getters.
 */
package at.solmerel.abilityclass.model;

/**
 * One entry of a skill's "effects" list. The duration is in ticks.
 */
public class EffectEntry {
    private String type;
    /**
     * In ticks, so 100 is five seconds at the usual 20 ticks per second.
     */
    private int duration;
    private int amplifier;
    /**
     * The three flags stay false until their setters run.
     */
    private boolean ambient;
    private boolean particles;
    private boolean icon;

    public String getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isParticles() { return particles; }
    public boolean isIcon() { return icon; }

    public void setType(String type) { this.type = type; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setAmplifier(int amplifier) { this.amplifier = amplifier; }
    public void setAmbient(boolean ambient) { this.ambient = ambient; }
    public void setParticles(boolean particles) { this.particles = particles; }
    public void setIcon(boolean icon) { this.icon = icon; }
}
