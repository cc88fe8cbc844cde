/*
 * Holds one loaded class definition: its id, display name, description, icon, a raw attributes map
 * and skills keyed by name. The typed getters each read one attribute key and return its value
 * only when it has the expected Java type, otherwise a fixed default. The setters copy incoming
 * maps into new LinkedHashMaps, keeping entry order and turning null into an empty map.
 */
package at.solmerel.abilityclass.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class MorphClass {
    private String id;
    private String name;
    private String description;
    private Material icon;
    private Map<String, Object> attributes = new LinkedHashMap<>();
    private Map<String, SkillConfig> skills = new LinkedHashMap<>();

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public Material getIcon() { return icon; }
    public Map<String, Object> getAttributes() { return attributes; }
    public Map<String, SkillConfig> getSkills() { return skills; }

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setIcon(Material icon) { this.icon = icon; }
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(attributes);
    }
    public void setSkills(Map<String, SkillConfig> skills) {
        this.skills = skills == null ? new LinkedHashMap<>() : new LinkedHashMap<>(skills);
    }

    /**
     * Only Number values count, so health given as the string "30" still yields 20.0.
     */
    public double getHealth() {
        Object val = attributes.get("health");
        return val instanceof Number ? ((Number)val).doubleValue() : 20.0;
    }

    public double getSpeed() {
        Object val = attributes.get("speed");
        return val instanceof Number ? ((Number)val).doubleValue() : 0.2;
    }

    public double getFlySpeed() {
        Object val = attributes.get("flySpeed");
        return val instanceof Number ? ((Number)val).doubleValue() : 0.1;
    }

    /**
     * "scale" wins, with "size" as the fallback key: {size: 1.5} gives 1.5, and {scale: "big",
     * size: 2} gives 2.0.
     */
    public double getScale() {
        Object val = attributes.get("scale");
        if (!(val instanceof Number)) val = attributes.get("size");
        return val instanceof Number ? ((Number)val).doubleValue() : 1.0;
    }

    public double getStepHeight() {
        Object val = attributes.get("stepHeight");
        return val instanceof Number ? ((Number)val).doubleValue() : 0.6;
    }

    /**
     * Only a real Boolean counts; the string "true" yields false.
     */
    public boolean isAllowFlight() {
        Object val = attributes.get("allowFlight");
        return val instanceof Boolean ? (Boolean) val : false;
    }

    /**
     * Fractional numbers are truncated, so 2.7 gives 2.
     */
    public int getJumpBoost() {
        Object val = attributes.get("jumpBoost");
        return val instanceof Number ? ((Number)val).intValue() : 0;
    }
}
