// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, Z> void set(NamespacedKey key, PersistentDataType<P, Z> type, Z value);
    <P, Z> Z get(NamespacedKey key, PersistentDataType<P, Z> type);
    boolean has(NamespacedKey key);
}
