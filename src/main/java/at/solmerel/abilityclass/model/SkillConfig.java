/*
 * Carries one skill as a class file configures it: which skill runs, its cooldown, its effect and
 * item settings, the buff and potion lists, and either one trigger or a list of triggers. It is a
 * plain holder whose fields are set one by one through setters and read through getters.
 */
package at.solmerel.abilityclass.model;

import java.util.List;

/**
 * One entry of a class file's "skills" section, as filled in by MorphClassLoader.
 */
public class SkillConfig {
    private String skill;
    /**
     * In RulesTest the info screen shows a skill's own cooldown of 3 over trigger cooldowns 4 and
     * 5. Without one it shows the single trigger's 4, or 6 as the first cooldown given in the
     * list.
     */
    private int cooldown;
    private String particle;
    private String sound;
    private int duration;
    private String mob;
    private int amount;
    private String item;
    private String name;
    private List<AttributeBuffEntry> buffs;
    private List<EffectEntry> effects;
    private TriggerConfig trigger;
    /**
     * Stays null unless the class file has a "triggers" list; only then is the single trigger
     * ignored.
     */
    private List<TriggerConfig> triggers;

    public String getSkill() { return skill; }
    public int getCooldown() { return cooldown; }
    public int getDuration() { return duration; }
    public String getMob() { return mob; }
    public int getAmount() { return amount; }
    public String getItem() { return item; }
    public String getName() { return name; }
    /**
     * The lists come back as the very objects that were set, so a change made through a getter
     * reaches this config.
     */
    public List<AttributeBuffEntry> getBuffs() { return buffs; }
    public List<EffectEntry> getEffects() { return effects; }
    public TriggerConfig getTrigger() { return trigger; }
    public List<TriggerConfig> getTriggers() { return triggers; }

    public void setSkill(String skill) { this.skill = skill; }
    public void setCooldown(int cooldown) { this.cooldown = cooldown; }
    public void setParticle(String particle) { this.particle = particle; }
    public void setSound(String sound) { this.sound = sound; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setMob(String mob) { this.mob = mob; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setItem(String item) { this.item = item; }
    public void setName(String name) { this.name = name; }
    public void setBuffs(List<AttributeBuffEntry> buffs) { this.buffs = buffs; }
    public void setEffects(List<EffectEntry> effects) { this.effects = effects; }
    public void setTrigger(TriggerConfig trigger) { this.trigger = trigger; }
    public void setTriggers(List<TriggerConfig> triggers) { this.triggers = triggers; }
}
