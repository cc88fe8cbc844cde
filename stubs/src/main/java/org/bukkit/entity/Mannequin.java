// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.MainHand;

/** Paper: a player-shaped entity that stands still. */
public interface Mannequin extends LivingEntity {
    void setImmovable(boolean immovable);
    void setNoPhysics(boolean noPhysics);
    void setMainHand(MainHand hand);
    void setDescription(Component description);
}
