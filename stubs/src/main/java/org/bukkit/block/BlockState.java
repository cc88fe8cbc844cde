// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.block;

/** A snapshot of a block, put back by update. */
public interface BlockState {
    boolean update(boolean force, boolean applyPhysics);
}
