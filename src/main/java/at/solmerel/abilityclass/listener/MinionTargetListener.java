/*
 * Keeps summoned minions, marked with an "abilityclass_owner_<uuid>" scoreboard tag, fighting for
 * their owner. Target events are cancelled when a minion would target its owner or any entity
 * carrying the same owner tag, and a minion losing its target is pointed at the owner's last hit
 * entity. Each time a player damages a living entity, that entity becomes the player's last target
 * in a shared static map, and nearby minions are retargeted at once and sixteen more times over
 * about 8 seconds. Each player has one map entry, replaced on every hit.
 */
package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.AbilityClassPlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;

public class MinionTargetListener implements Listener {

    /**
     * Maps an owner's UUID to the UUID of the living entity that owner last damaged; ids are kept,
     * so lookups must resolve the entity again.
     */
    private static final Map<UUID, UUID> LAST_OWNER_TARGET = new ConcurrentHashMap<>();

    public static LivingEntity getLastOwnerTarget(Player player) {
        UUID targetId = LAST_OWNER_TARGET.get(player.getUniqueId());
        if (targetId == null) return null;
        // The target may be in any world, so every world is searched; a dead or vanished entity
        // yields null.
        for (var world : player.getServer().getWorlds()) {
            var entity = world.getEntity(targetId);
            if (entity instanceof LivingEntity living && !living.isDead()) {
                return living;
            }
        }
        return null;
    }

    @EventHandler
    public void onTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity mob)) return;
        LivingEntity target = event.getTarget();
        // Only the first tag with the owner prefix counts; mobs without one are left alone.
        String ownerTag = mob.getScoreboardTags().stream()
                .filter(tag -> tag.startsWith("abilityclass_owner_"))
                .findFirst().orElse(null);
        if (ownerTag == null) return;
        // A null target means the mob is dropping its target; only Mob instances with an online
        // owner are redirected, and never onto an entity sharing the owner tag.
        if (target == null) {
            if (mob instanceof Mob minion) {
                Player owner = ownerFromTag(ownerTag, minion.getWorld());
                if (owner != null) {
                    LivingEntity lastTarget = getLastOwnerTarget(owner);
                    if (lastTarget != null && !lastTarget.isDead() && !lastTarget.getScoreboardTags().contains(ownerTag)) {
                        // Set on the event, since the host applies the event's target after the handlers.
                        event.setTarget(lastTarget);
                    }
                }
            }
            return;
        }
        if (target instanceof Player player
                && ("abilityclass_owner_" + player.getUniqueId()).equals(ownerTag)) {
            event.setCancelled(true);
            return;
        }
        // This also stops minions of the same owner from targeting each other, since they carry
        // the same tag.
        if (target.getScoreboardTags().contains(ownerTag)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onOwnerAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        // Every player hit on a living entity is recorded, even for players without minions;
        // retargeting then just finds none.
        LAST_OWNER_TARGET.put(player.getUniqueId(), target.getUniqueId());
        String ownerTag = "abilityclass_owner_" + player.getUniqueId();
        retargetNearbyMinions(player, target, ownerTag);

        // Sixteen follow-ups run 10 ticks apart, at ticks 10 to 160. That is about 8 seconds at 20
        // ticks per second. Each one reasserts the target while the owner is online, the target
        // is alive and still the owner's last target.
        for (int i = 1; i <= 16; i++) {
            AbilityClassPlugin.getInstance().getServer().getScheduler().runTaskLater(
                    AbilityClassPlugin.getInstance(),
                    () -> {
                        // Comparing with the map lets a newer hit cancel older follow-ups: hit A
                        // at tick 0 and B at tick 30, and A's follow-ups from tick 40 on find B
                        // stored and skip.
                        if (player.isOnline() && !target.isDead() && target.getUniqueId().equals(LAST_OWNER_TARGET.get(player.getUniqueId()))) {
                            retargetNearbyMinions(player, target, ownerTag);
                        }
                    },
                    i * 10L
            );
        }
    }

    private Player ownerFromTag(String ownerTag, World preferredWorld) {
        // The text after the prefix must parse as a UUID; a malformed tail throws
        // IllegalArgumentException and yields no owner.
        String uuidStr = ownerTag.substring("abilityclass_owner_".length());
        try {
            UUID uuid = UUID.fromString(uuidStr);
            Player online = AbilityClassPlugin.getInstance().getServer().getPlayer(uuid);
            if (online == null || !online.isOnline()) return null;
            return online;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void retargetNearbyMinions(Player player, LivingEntity target, String ownerTag) {
        // Searches 28 blocks each way horizontally and 16 vertically around the owner; a mob
        // counts only with both the minion tag and this owner's tag.
        for (Entity entity : player.getNearbyEntities(28, 16, 28)) {
            if (!(entity instanceof Mob mob)) continue;
            if (!mob.getScoreboardTags().contains("abilityclass_minion")) continue;
            if (!mob.getScoreboardTags().contains(ownerTag)) continue;
            if (mob.equals(target) || target.getScoreboardTags().contains(ownerTag)) continue;
            mob.setTarget(target);
            // Awareness is switched on so a minion set unaware still acts on the new target.
            mob.setAware(true);
        }
    }
}
