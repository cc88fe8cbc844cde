// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.block;

/** The state of a block that holds items (chests, barrels, furnaces…); the stand-in's blocks hold none. */
public interface Container extends BlockState {
}
