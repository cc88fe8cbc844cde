// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Set;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    boolean hasLore();
    List<String> getLore();
    void setLore(List<String> lore);
    boolean hasCustomModelData();
    int getCustomModelData();
    void setCustomModelData(Integer data);
    boolean isUnbreakable();
    void setUnbreakable(boolean unbreakable);
    void setEnchantmentGlintOverride(Boolean override);
    void addItemFlags(ItemFlag... flags);
    Set<ItemFlag> getItemFlags();
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
