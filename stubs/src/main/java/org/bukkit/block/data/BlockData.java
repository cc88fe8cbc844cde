// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The data of a block; here only its type. */
public interface BlockData {
    Material getMaterial();
}
