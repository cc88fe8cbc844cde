/*
 * Adds a temporary modifier to one attribute of a player and schedules a Bukkit task to remove it
 * after a tick count. Pending tasks sit in a static map keyed by player UUID, then modifier UUID,
 * so reapplying a buff replaces both the modifier and its timer. init must run first; without a
 * plugin, apply still adds modifiers but never schedules their removal.
 */
package at.solmerel.abilityclass.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Applies temporary attribute modifiers to players and automatically removes
 * them after a given duration.
 */
public final class TempAttributeBuffs {
    private static JavaPlugin plugin;
    /**
     * Entries are removed by apply, by clear and by the scheduled task itself.
     */
    private static final Map<UUID, Map<UUID, BukkitTask>> TASKS = new ConcurrentHashMap<>();
    private TempAttributeBuffs() {}

    public static void init(JavaPlugin pluginInstance) {
        plugin = pluginInstance;
    }

    public static boolean isReady() {
        return plugin != null;
    }

    /**
     * A non-positive durationTicks leaves the modifier in place until clear or another apply with
     * the same id runs.
     */
    public static void apply(Player player, Attribute attribute, UUID modifierId, String name, double amount, AttributeModifier.Operation op, int durationTicks) {
        if (player == null || attribute == null || modifierId == null) return;
        AttributeInstance inst = player.getAttribute(attribute);
        if (inst == null) return;
        // Remove any existing modifier with same ID first
        inst.getModifiers().stream().filter(m -> modifierId.equals(m.getUniqueId())).forEach(inst::removeModifier);
        // Apply new modifier
        inst.addModifier(new AttributeModifier(modifierId, name, amount, op));
        // Schedule removal
        Map<UUID, BukkitTask> perPlayer = TASKS.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>());
        // Cancel previous task for same modifierId (if any)
        BukkitTask old = perPlayer.remove(modifierId);
        // Cancelling here stops an earlier timer from stripping the new modifier early.
        if (old != null) old.cancel();
        if (durationTicks > 0 && plugin != null) {
            BukkitTask task = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                AttributeInstance instLater = player.getAttribute(attribute);
                if (instLater != null) {
                    instLater.getModifiers().stream().filter(m -> modifierId.equals(m.getUniqueId())).forEach(instLater::removeModifier);
                }
                // The map is looked up afresh because clear may have dropped the captured one.
                Map<UUID, BukkitTask> map = TASKS.get(player.getUniqueId());
                if (map != null) map.remove(modifierId);
            }, durationTicks);
            perPlayer.put(modifierId, task);
        }
    }

    /**
     * Yields a name-based UUID, so ("Fury","speed",0) and ("fury","SPEED",0) give the same id and
     * a repeated buff replaces rather than stacks.
     */
    public static UUID makeModifierId(String skillKey, String attributeName, int index) {
        String raw = "abilityclass:buff:" + (skillKey == null ? "" : skillKey.toLowerCase()) + ":" + (attributeName == null ? "" : attributeName.toUpperCase()) + ":" + index;
        return UUID.nameUUIDFromBytes(raw.getBytes(StandardCharsets.UTF_8));
    }

    public static void clear(Player player) {
        if (player == null) return;
        Map<UUID, BukkitTask> perPlayer = TASKS.remove(player.getUniqueId());
        if (perPlayer != null) {
            for (BukkitTask t : perPlayer.values()) if (t != null) t.cancel();
        }
        // Modifiers are matched by name, so only those whose name starts with ability_temp_ are
        // removed here.
        for (Attribute a : Attribute.values()) {
            // Any Throwable is swallowed per attribute so one failing lookup does not stop the
            // loop.
            try {
                var inst = player.getAttribute(a);
                if (inst != null) {
                    inst.getModifiers().stream().filter(m -> m.getName() != null && m.getName().startsWith("ability_temp_"))
                            .forEach(inst::removeModifier);
                }
            } catch (Throwable ignored) {}
        }
    }
}
