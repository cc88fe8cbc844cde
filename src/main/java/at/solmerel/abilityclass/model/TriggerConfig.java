package at.solmerel.abilityclass.model;

/**
 * One trigger of a skill. Slot, item and biome stay null when the class file does not set them.
 */
public class TriggerConfig {
    private String type;
    private Integer slot;
    private String item;
    private String biome;

    public String getType() { return type; }
    public Integer getSlot() { return slot; }
    public String getItem() { return item; }
    public String getBiome() { return biome; }

    public void setType(String type) { this.type = type; }
    public void setSlot(Integer slot) { this.slot = slot; }
    public void setItem(String item) { this.item = item; }
    public void setBiome(String biome) { this.biome = biome; }
}
