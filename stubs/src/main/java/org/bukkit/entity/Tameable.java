// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.entity;

public interface Tameable extends Mob {
    void setOwner(Player owner);
    Player getOwner();
    void setTamed(boolean tamed);
}
