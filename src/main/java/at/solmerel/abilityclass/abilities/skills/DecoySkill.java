/*
 * Spawns a short-lived copy of the casting player at their position, either a mannequin or a posed
 * armor stand, and tracks each player's copies. execute checks and sets the cooldown, reads the
 * decoy options from the plugin config, and sets up the entity inside the spawn callback. It then
 * registers the entity and schedules its removal after the configured lifetime. ACTIVE_DECOYS
 * holds each player's decoys from oldest to newest: addDecoy caps the count, getDecoy returns the
 * newest live one, and the two remove methods drop one decoy or all of them. Every decoy carries
 * DECOY_TAG, which isDecoy checks.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.AbilityClassPlugin;
import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MainHand;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class DecoySkill implements SkillRegistry.SkillAction {
    /**
     * Scoreboard tag added to every decoy spawned here. isDecoy recognizes decoys by this tag
     * alone, so it also matches any other entity that carries the same tag.
     */
    public static final String DECOY_TAG = "abilityclass_decoy";
    /**
     * Each player's decoys in spawn order: pollFirst gives the oldest and peekLast the newest. A
     * player's entry is dropped when getDecoy or removeSpecificDecoy empties it, or all at once by
     * removeDecoy.
     */
    private static final Map<UUID, Deque<LivingEntity>> ACTIVE_DECOYS = new ConcurrentHashMap<>();

    @Override
    public void execute(Player player, String abilityName, String skillName) {
        // The cooldown is set before anything is spawned, so it still counts if spawning fails
        // later; 16 is the fallback when getSkillCooldown finds no configured value.
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 16);
        CooldownManager.setCooldown(player, skillName, cooldown);

        Location loc = player.getLocation();
        // The per-skill decoy_type overrides decoy.default-type. Only MANNEQUIN, in any case,
        // gives a mannequin; any other value, including null, gives an armor stand.
        String configuredType = SkillUtils.getSkillConfigValue(abilityName, skillName, "decoy_type", AbilityClassPlugin.getInstance().getConfig().getString("decoy.default-type", "MANNEQUIN"));
        boolean mannequin = configuredType != null && configuredType.equalsIgnoreCase("MANNEQUIN");
        // Clamped to at least 1, so a zero or negative setting still allows one decoy at a time.
        int maxActive = Math.max(1, AbilityClassPlugin.getInstance().getConfig().getInt("decoy.max-active", 3));
        // Also clamped to at least 1, so the removal task below waits at least 20 ticks.
        int lifetimeSeconds = Math.max(1, AbilityClassPlugin.getInstance().getConfig().getInt("decoy.lifetime-seconds", 8));
        boolean usePlayerSkin = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-use-player-skin", true);
        boolean hideDescription = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-hide-description", true);
        String mannequinDescription = AbilityClassPlugin.getInstance().getConfig().getString("decoy.mannequin-description", "");
        boolean copyEquipment = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-copy-equipment", true);
        boolean immovable = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-immovable", true);
        boolean gravity = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-gravity", true);
        boolean invulnerable = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-invulnerable", false);
        boolean glowing = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-glowing", false);
        boolean invisible = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-invisible", false);
        boolean silent = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-silent", true);
        boolean nameVisible = AbilityClassPlugin.getInstance().getConfig().getBoolean("decoy.mannequin-name-visible", true);
        // Only "LEFT", in any case, selects a left main hand; any other value gives RIGHT.
        String mainHandRaw = AbilityClassPlugin.getInstance().getConfig().getString("decoy.mannequin-main-hand", "RIGHT");

        LivingEntity decoy;
        if (mannequin) {
            // The consumer configures the entity before it is added to the world, so it never
            // appears untagged or without its settings.
            decoy = loc.getWorld().spawn(loc, Mannequin.class, m -> {
                m.addScoreboardTag(DECOY_TAG);
                m.setCustomName(player.getName());
                m.setCustomNameVisible(nameVisible);
                m.setCollidable(false);
                m.setInvisible(invisible);
                // Not saved with its chunk, matching the armor stand branch.
                m.setPersistent(false);
                m.setInvulnerable(invulnerable);
                m.setGlowing(glowing);
                m.setSilent(silent);
                m.setImmovable(immovable);
                m.setNoPhysics(false);
                m.setGravity(gravity);

                if (usePlayerSkin) {
                    try {
                        // Looks up, by reflection, a static resolvableProfile method on
                        // ResolvableProfile whose single parameter accepts the player's profile.
                        // The profile is wrapped with it and passed to the mannequin's setProfile.
                        // If the class or either method is missing, or any call throws, the error
                        // is swallowed and the mannequin keeps its default look.
                        Object profile = player.getPlayerProfile();
                        Class<?> resolvableProfileClass = Class.forName("io.papermc.paper.datacomponent.item.ResolvableProfile");
                        Method factory = null;
                        for (Method method : resolvableProfileClass.getMethods()) {
                            // The first match wins. Checking with isInstance rather than an exact
                            // type match lets a parameter declared as a supertype or interface of
                            // the profile's class match too.
                            if (Modifier.isStatic(method.getModifiers()) && method.getName().equals("resolvableProfile")
                                    && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(profile)) {
                                factory = method;
                                break;
                            }
                        }
                        if (factory != null) {
                            Object resolvable = factory.invoke(null, profile);
                            m.getClass().getMethod("setProfile", resolvableProfileClass).invoke(m, resolvable);
                        }
                    } catch (Throwable ignored) {
                    }
                }

                try {
                    // Wrapped so that a failing setter does not abort the rest of the setup.
                    m.setMainHand("LEFT".equalsIgnoreCase(mainHandRaw) ? MainHand.LEFT : MainHand.RIGHT);
                } catch (Throwable ignored) {
                }

                // hideDescription takes precedence over any configured text. With hiding off and a
                // null or blank description, the mannequin's default description is left
                // unchanged.
                if (hideDescription) {
                    m.setDescription(null);
                } else if (mannequinDescription != null && !mannequinDescription.isBlank()) {
                    m.setDescription(Component.text(mannequinDescription));
                }

                EntityEquipment eq = m.getEquipment();
                if (eq != null) {
                    // Every slot gets a drop chance of zero, so killing the decoy never drops the
                    // copied gear. Each setter has its own try, so one failing slot does not skip
                    // the others.
                    try { eq.setHelmetDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setChestplateDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setLeggingsDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setBootsDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setItemInMainHandDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setItemInOffHandDropChance(0f); } catch (Throwable ignored) {}
                }
                // The decoy receives clones of the player's four armor pieces and two held items,
                // so the two inventories stay independent. Empty slots stay null through
                // cloneOrNull.
                if (copyEquipment && eq != null) {
                    eq.setHelmet(cloneOrNull(player.getInventory().getHelmet()));
                    eq.setChestplate(cloneOrNull(player.getInventory().getChestplate()));
                    eq.setLeggings(cloneOrNull(player.getInventory().getLeggings()));
                    eq.setBoots(cloneOrNull(player.getInventory().getBoots()));
                    eq.setItemInMainHand(cloneOrNull(player.getInventory().getItemInMainHand()));
                    eq.setItemInOffHand(cloneOrNull(player.getInventory().getItemInOffHand()));
                }
            });
        } else {
            // The armor stand gets the same tag, visibility, gravity, invulnerability, glow,
            // silence and name settings as the mannequin, with arms and a base plate enabled.
            decoy = loc.getWorld().spawn(loc, ArmorStand.class, as -> {
                as.addScoreboardTag(DECOY_TAG);
                // Non-persistent, so the decoy is not saved with its copied gear when its chunk
                // unloads or the server stops.
                as.setPersistent(false);
                as.setInvisible(invisible);
                as.setArms(true);
                as.setBasePlate(true);
                as.setGravity(gravity);
                as.setCollidable(false);
                as.setMarker(false);
                as.setInvulnerable(invulnerable);
                as.setGlowing(glowing);
                as.setSilent(silent);
                as.setCustomName(player.getName());
                as.setCustomNameVisible(nameVisible);

                // Human-like default standing pose.
                as.setSmall(false);
                // EulerAngle takes radians. The arm pitches of 290° and 300° are -70° and -60°,
                // and the small yaw and roll values turn the body, head and limbs slightly
                // off-axis.
                as.setBodyPose(new EulerAngle(0, Math.toRadians(8), 0));
                as.setHeadPose(new EulerAngle(Math.toRadians(-6), Math.toRadians(12), 0));
                as.setLeftArmPose(new EulerAngle(Math.toRadians(290), 0, Math.toRadians(8)));
                as.setRightArmPose(new EulerAngle(Math.toRadians(300), 0, Math.toRadians(-8)));
                as.setLeftLegPose(new EulerAngle(Math.toRadians(358), 0, Math.toRadians(2)));
                as.setRightLegPose(new EulerAngle(Math.toRadians(2), 0, Math.toRadians(-2)));

                // Same zero drop chances and gear copying as the mannequin branch.
                EntityEquipment eq = as.getEquipment();
                if (eq != null) {
                    try { eq.setHelmetDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setChestplateDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setLeggingsDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setBootsDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setItemInMainHandDropChance(0f); } catch (Throwable ignored) {}
                    try { eq.setItemInOffHandDropChance(0f); } catch (Throwable ignored) {}
                }
                if (copyEquipment && eq != null) {
                    eq.setHelmet(cloneOrNull(player.getInventory().getHelmet()));
                    eq.setChestplate(cloneOrNull(player.getInventory().getChestplate()));
                    eq.setLeggings(cloneOrNull(player.getInventory().getLeggings()));
                    eq.setBoots(cloneOrNull(player.getInventory().getBoots()));
                    eq.setItemInMainHand(cloneOrNull(player.getInventory().getItemInMainHand()));
                    eq.setItemInOffHand(cloneOrNull(player.getInventory().getItemInOffHand()));
                }
            });
        }

        // Registering the decoy can remove the player's oldest decoy at once if this one pushes
        // the count above maxActive.
        addDecoy(player.getUniqueId(), decoy, maxActive);
        player.getWorld().playSound(loc, Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        ActionBarUtil.sendMessage(player, "skills.decoy.success");

        // Runs after lifetimeSeconds × 20 ticks; the default of 8 gives 160 ticks. The task holds
        // this specific entity, so newer decoys are untouched, and a decoy that is already dead is
        // not removed a second time.
        new BukkitRunnable() {
            @Override
            public void run() {
                removeSpecificDecoy(player.getUniqueId(), decoy);
            }
        }.runTaskLater(AbilityClassPlugin.getInstance(), 20L * lifetimeSeconds);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }

    /**
     * Returns the newest decoy that is not dead. Null or dead entries are popped from the newest
     * end until a live one is found, while older entries deeper in the deque are left as they are.
     * Example: [A live, B dead] polls B and returns A. If nothing live is left, the player's entry
     * is dropped and null is returned.
     */
    public static LivingEntity getDecoy(UUID playerId) {
        Deque<LivingEntity> decoys = ACTIVE_DECOYS.get(playerId);
        if (decoys == null || decoys.isEmpty()) {
            ACTIVE_DECOYS.remove(playerId);
            return null;
        }
        while (!decoys.isEmpty()) {
            LivingEntity latest = decoys.peekLast();
            if (latest != null && !latest.isDead()) {
                return latest;
            }
            decoys.pollLast();
        }
        ACTIVE_DECOYS.remove(playerId);
        return null;
    }

    /**
     * Removes the given decoy from the player's deque by UUID and clears any null or dead entries
     * in the same pass. It then removes the entity from the world if it is still alive. If the
     * player has no deque, it returns without touching the entity.
     */
    public static void removeSpecificDecoy(UUID playerId, LivingEntity decoy) {
        Deque<LivingEntity> decoys = ACTIVE_DECOYS.get(playerId);
        if (decoys == null) {
            return;
        }
        decoys.removeIf(existing -> existing == null || existing.isDead() || existing.getUniqueId().equals(decoy.getUniqueId()));
        if (decoys.isEmpty()) {
            ACTIVE_DECOYS.remove(playerId);
        }
        if (!decoy.isDead()) {
            decoy.remove();
        }
    }

    public static void removeDecoy(UUID playerId) {
        // The map entry is removed before the entities, so getDecoy finds nothing for this player
        // while the live ones are being removed.
        Deque<LivingEntity> existing = ACTIVE_DECOYS.remove(playerId);
        if (existing == null) {
            return;
        }
        for (LivingEntity entity : existing) {
            if (entity != null && !entity.isDead()) {
                entity.remove();
            }
        }
    }

    /**
     * Appends the new decoy and evicts from the oldest end until the size is at most maxActive.
     * Example: with maxActive 3 and three decoys, adding a fourth makes the size 4, so the first
     * decoy is polled and removed from the world. Dead entries count toward the limit until they
     * are polled.
     */
    private static void addDecoy(UUID playerId, LivingEntity decoy, int maxActive) {
        Deque<LivingEntity> decoys = ACTIVE_DECOYS.computeIfAbsent(playerId, ignored -> new ArrayDeque<>());
        decoys.addLast(decoy);
        while (decoys.size() > maxActive) {
            LivingEntity oldest = decoys.pollFirst();
            if (oldest != null && !oldest.isDead()) {
                oldest.remove();
            }
        }
    }

    public static boolean isDecoy(Entity entity) {
        // Safe to call with null, which gives false.
        return entity != null && entity.getScoreboardTags().contains(DECOY_TAG);
    }

    private static ItemStack cloneOrNull(ItemStack stack) {
        return stack == null ? null : stack.clone();
    }
}
