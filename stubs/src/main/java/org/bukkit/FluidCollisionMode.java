// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit;

public enum FluidCollisionMode { NEVER, SOURCE_ONLY, ALWAYS }
