/*
 * Holds one timed attribute change of a skill: the attribute and operation names as text, the
 * amount and the length, set through the setters and read back through the getters.
 */
package at.solmerel.abilityclass.model;

/**
 * One entry of a skill's "buffs" list.
 */
public class AttributeBuffEntry {
    private String attribute;
    private String operation;
    private double amount;
    /**
     * Counted in seconds, while EffectEntry counts its duration in ticks.
     */
    private int durationSeconds;

    public String getAttribute() { return attribute; }
    public String getOperation() { return operation; }
    public double getAmount() { return amount; }
    public int getDurationSeconds() { return durationSeconds; }

    public void setAttribute(String attribute) { this.attribute = attribute; }
    public void setOperation(String operation) { this.operation = operation; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setDurationSeconds(int durationSeconds) { this.durationSeconds = durationSeconds; }
}
