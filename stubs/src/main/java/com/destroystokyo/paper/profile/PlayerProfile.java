// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package com.destroystokyo.paper.profile;

/** A player's game profile; nothing of it is read here. */
public interface PlayerProfile {
    String getName();
}
