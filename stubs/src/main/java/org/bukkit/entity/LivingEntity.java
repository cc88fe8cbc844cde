// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.RayTraceResult;

/**
 * Bukkit's LivingEntity gets health, damage and getAttribute from the Damageable and Attributable
 * interfaces it extends; this stub declares them here, and no such supertypes exist.
 */
public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();
    void setHealth(double health);
    double getMaxHealth();
    void setMaxHealth(double health);
    void damage(double amount);
    void damage(double amount, Entity source);
    Location getEyeLocation();
    double getEyeHeight();
    boolean hasLineOfSight(Entity other);
    AttributeInstance getAttribute(Attribute attribute);
    boolean addPotionEffect(PotionEffect effect);
    void removePotionEffect(PotionEffectType type);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    void setNoDamageTicks(int ticks);
    int getNoDamageTicks();
    EntityEquipment getEquipment();
    Block getTargetBlockExact(int maxDistance);
    Block getTargetBlockExact(int maxDistance, FluidCollisionMode mode);
    List<Block> getLineOfSight(Set<Material> transparent, int maxDistance);
    RayTraceResult rayTraceBlocks(double maxDistance, FluidCollisionMode mode);
    <T extends Projectile> T launchProjectile(Class<? extends T> type);
    /** The player who last hurt this entity (typed wider than the host's Player, so that Java 17 code can test it with instanceof). */
    LivingEntity getKiller();
    void playHurtAnimation(float yaw);
    void setAI(boolean ai);
    boolean hasAI();
    void setCollidable(boolean collidable);
    void setInvisible(boolean invisible);
    boolean isInvisible();
}
