// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's Entity, this stub does not extend CommandSender, so only a Player, through its
 * own declaration, is a CommandSender here.
 */
public interface Entity {
    UUID getUniqueId();
    int getEntityId();
    EntityType getType();
    String getName();
    Server getServer();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    double getHeight();
    double getWidth();
    List<Entity> getNearbyEntities(double x, double y, double z);
    void remove();
    boolean isDead();
    boolean isValid();
    Set<String> getScoreboardTags();
    boolean addScoreboardTag(String tag);
    boolean removeScoreboardTag(String tag);
    String getCustomName();
    void setCustomName(String name);
    void setCustomNameVisible(boolean flag);
    void setPersistent(boolean persistent);
    boolean isPersistent();
    BlockFace getFacing();
    boolean isInvulnerable();
    void setInvulnerable(boolean flag);
    void setGlowing(boolean flag);
    void setSilent(boolean flag);
    void setGravity(boolean gravity);
    int getFireTicks();
    void setFireTicks(int ticks);
    int getFreezeTicks();
    void setFreezeTicks(int ticks);
    float getFallDistance();
    void setFallDistance(float distance);
    boolean isOnGround();
}
