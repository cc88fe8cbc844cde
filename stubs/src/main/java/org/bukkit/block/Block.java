// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    BlockState getState();
    Block getRelative(int dx, int dy, int dz);
    Block getRelative(BlockFace face);
    boolean isEmpty();
    boolean isLiquid();
    boolean isPassable();
    boolean isSolid();
    Biome getBiome();
}
