// Stand-in for the Minecraft server API (Paper 1.21), written for this project: the meta of an item stack.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Display name, lore, flags, model data, unbreakable, glint and persistent data; a PLAYER_HEAD gets the SkullMeta kind. */
public class ItemMetaImpl implements ItemMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private boolean unbreakable;
    private Boolean glintOverride;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<NamespacedKey, Object> data = new HashMap<>();

    /** A new empty meta of the kind the item type has. */
    public static ItemMeta forType(Material type) {
        return type == Material.PLAYER_HEAD ? new Skull() : new ItemMetaImpl();
    }

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lines) { lore = lines == null ? null : new ArrayList<>(lines); }
    @Override public boolean hasCustomModelData() { return customModelData != null; }
    @Override public int getCustomModelData() { return customModelData; }
    @Override public void setCustomModelData(Integer value) { customModelData = value; }
    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean value) { unbreakable = value; }
    @Override public void setEnchantmentGlintOverride(Boolean value) { glintOverride = value; }
    @Override public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }
    @Override public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return this; }

    /**
     * The value is stored as given, with no conversion through the type's primitive form as the
     * server's container does.
     */
    @Override public <P, Z> void set(NamespacedKey key, PersistentDataType<P, Z> type, Z value) { data.put(key, value); }
    @Override public <P, Z> Z get(NamespacedKey key, PersistentDataType<P, Z> type) {
        Object value = data.get(key);
        // A value that the given type cannot read gives null here, whereas the server's container
        // throws IllegalArgumentException in that case.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }
    @Override public boolean has(NamespacedKey key) { return data.containsKey(key); }

    @Override
    public ItemMetaImpl clone() {
        try {
            ItemMetaImpl copy = (ItemMetaImpl) super.clone();
            copy.flags = EnumSet.copyOf(flags);
            copy.data = new HashMap<>(data);
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMetaImpl m && o.getClass() == getClass() && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && unbreakable == m.unbreakable && flags.equals(m.flags) && data.equals(m.data);
    }

    @Override public int hashCode() { return Objects.hash(displayName, lore, customModelData); }

    @Override
    public String toString() {
        return "{" + (displayName == null ? "" : "name=" + org.bukkit.ChatColor.stripColor(displayName))
                + (lore == null ? "" : " lore=" + lore.stream().map(org.bukkit.ChatColor::stripColor).toList())
                + (customModelData == null ? "" : " model=" + customModelData) + (unbreakable ? " unbreakable" : "")
                + (glintOverride == null ? "" : " glint=" + glintOverride)
                + (flags.isEmpty() ? "" : " flags=" + flags) + (data.isEmpty() ? "" : " data=" + data) + "}";
    }

    /** The meta of a player head. */
    static class Skull extends ItemMetaImpl implements SkullMeta {
        private OfflinePlayer owner;

        @Override public boolean setOwningPlayer(OfflinePlayer player) { owner = player; return true; }
        @Override public OfflinePlayer getOwningPlayer() { return owner; }
        @Override public Skull clone() { return (Skull) super.clone(); }
    }
}
