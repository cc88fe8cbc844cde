/*
 * Turns Bukkit player events into trigger contexts and runs the skills of the player's active
 * morph class whose triggers all match. Each handler builds a map of flags or values, fire skips
 * empty maps, and checkAllSkillMultiTriggers tests every skill through matchesTrigger and
 * matchesRequiredItem. Among matching skills, only those with the highest trigger count run,
 * through SkillExecutor. Sneak state, last sneak time and last biome are kept per player UUID
 * across events and removed on quit or kick.
 */
package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.abilities.SkillExecutor;
import at.solmerel.abilityclass.abilities.skills.DecoySkill;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.model.TriggerConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class SkillTriggerListener implements Listener {

    private final MorphClassLoader loader;
    private final MorphSessionManager sessionManager;
    /**
     * Holds players who are currently sneaking. It is filled on sneak start and emptied on
     * release, so a SNEAK trigger can match during other events, such as a sneaking right click.
     */
    private final Set<UUID> sneaking = new HashSet<>();
    /**
     * Stores the time in milliseconds of each player's last sneak start, for the 400 ms
     * double-sneak window. A missing entry counts as 0.
     */
    private final Map<UUID, Long> lastSneakTime = new HashMap<>();
    /**
     * Stores the last biome name seen per player, so ENTER_BIOME fires only on a change. The first
     * block move after joining counts as entering.
     */
    private final Map<UUID, String> lastBiome = new HashMap<>();

    public SkillTriggerListener(MorphClassLoader loader, MorphSessionManager sessionManager) {
        this.loader = loader;
        this.sessionManager = sessionManager;
    }

    /**
     * Prüft alle Multi-Trigger Skills und führt sie aus
     */
    private void checkAllSkillMultiTriggers(Player player, Map<String, Object> context) {
        // The silence check runs before any matching. A silenced player gets the blocked message
        // on every evaluated event, even if no skill would have matched.
        if (SkillStateManager.isSilenced(player)) {
            ActionBarUtil.sendMessage(player, "skills.silence.blocked");
            return;
        }
        // Without an active class there is nothing to match.
        MorphClass morph = sessionManager.getClass(player.getUniqueId());
        if (morph == null) return;
        List<Map.Entry<String, SkillConfig>> matchedSkills = new ArrayList<>();
        int maxTriggerCount = 0;
        for (Map.Entry<String, SkillConfig> entry : morph.getSkills().entrySet()) {
            SkillConfig skill = entry.getValue();
            // A trigger list takes precedence over a single trigger. With neither, the list is
            // empty, the loop below never runs and the skill counts as matched with zero triggers.
            List<TriggerConfig> triggers = (skill.getTriggers() != null) ? skill.getTriggers() :
                (skill.getTrigger() != null ? Collections.singletonList(skill.getTrigger()) : Collections.emptyList());
            boolean match = true;
            // All triggers must hold. For example, SNEAK plus RIGHT_CLICK matches only a right
            // click while the player is in the sneaking set.
            for (TriggerConfig trig : triggers) {
                if (!matchesTrigger(player, context, trig)) {
                    match = false;
                    break;
                }
            }

            if (match) {
                // item/name-Prüfung (falls gesetzt, wird hier nochmal sichergestellt)
                String neededItem = skill.getItem();
                String neededName = skill.getName();
                // The item and name requirement is checked only after every trigger has matched.
                if (!matchesRequiredItem(player, neededItem, neededName)) {
                    match = false;
                }
            }

            // Keeps only the skills with the most triggers. If A (RIGHT_CLICK) and B (SNEAK,
            // RIGHT_CLICK) both match a sneaking right click, B's count of 2 clears A, so only B
            // runs. Skills with equal counts all run.
            if (match) {
                if (triggers.size() > maxTriggerCount) {
                    matchedSkills.clear();
                    maxTriggerCount = triggers.size();
                }
                if (triggers.size() == maxTriggerCount) {
                    matchedSkills.add(entry);
                }
            }
        }
        // Führe nur die Skills mit den meisten Triggern aus
        for (Map.Entry<String, SkillConfig> entry : matchedSkills) {
            // Führe Skill mit Schlüssel (Aktion) aus; verwende Klassen-ID (lowercase)
            String classId = (morph.getId() != null && !morph.getId().isBlank())
                    ? morph.getId().toLowerCase(Locale.ROOT)
                    : (morph.getName() == null ? "" : morph.getName().toLowerCase(Locale.ROOT));
            // The class id is the morph id lowercased with Locale.ROOT, or the name when the id is
            // blank. The skill map key is passed as the action.
            SkillExecutor.execute(player, classId, entry.getKey(), sessionManager);
        }
    }

    /**
     * Prüft für einen Event-Context, ob ein TriggerConfig erfüllt ist (inkl. Zusatzbedingungen wie slot/item/biome)
     */
    private boolean matchesTrigger(Player player, Map<String, Object> context, TriggerConfig trig) {
        // Types are uppercased so they compare case-insensitively with the upper-case context keys
        // set by the handlers.
        String type = trig.getType().toUpperCase(Locale.ROOT);
        switch (type) {
            case "SNEAK":
                // SNEAK reads the persistent set, not the context, so it holds for any event while
                // the player is sneaking.
                return sneaking.contains(player.getUniqueId());
            case "DOUBLE_SNEAK":
            case "RIGHT_CLICK":
            case "RIGHT_CLICK_BLOCK":
            case "RIGHT_CLICK_AIR":
            case "RIGHT_CLICK_ENTITY":
            case "LEFT_CLICK":
            case "LEFT_CLICK_BLOCK":
            case "LEFT_CLICK_AIR":
            case "LEFT_CLICK_ENTITY":
            case "SWAP_HANDS":
            case "SPRINT":
            case "KILL_ENTITY":
            case "DAMAGED":
            case "ATTACK":
                // These flag triggers match only if the handler put Boolean.TRUE under the same
                // key.
                return Boolean.TRUE.equals(context.get(type));
            case "DROP_ITEM": {
                if (!Boolean.TRUE.equals(context.get("DROP_ITEM"))) return false;
                String neededItemDrop = trig.getItem();
                String droppedItem = (String) context.get("DROP_ITEM_TYPE");
                // An optional item filter compares against the Material name, ignoring case. For
                // example, "diamond" matches DIAMOND. With no filter, any drop matches.
                return neededItemDrop == null || (droppedItem != null && neededItemDrop.equalsIgnoreCase(droppedItem));
            }
            case "HOTBAR": {
                Integer confSlot = trig.getSlot();
                Integer currSlot = (Integer) context.get("HOTBAR_SLOT");
                // Matches only when a slot is configured and equals the new held slot. The context
                // carries no flag here.
                return (confSlot != null && currSlot != null && confSlot.equals(currSlot));
            }
            case "ITEM_CONSUME": {
                if (!Boolean.TRUE.equals(context.get("ITEM_CONSUME"))) return false;
                String neededConsume = trig.getItem();
                String consumedItem = (String) context.get("ITEM_CONSUME_TYPE");
                // Uses the same optional, case-insensitive item filter as DROP_ITEM.
                return neededConsume == null || (consumedItem != null && neededConsume.equalsIgnoreCase(consumedItem));
            }
            case "ENTER_BIOME": {
                String want = trig.getBiome();
                String currentBiome = (String) context.get("ENTER_BIOME");
                // This is set only by the biome-change handler. A trigger without a biome matches
                // any newly entered biome.
                if (currentBiome == null) return false;
                return want == null || currentBiome.equalsIgnoreCase(want);
            }
            default:
                // Any other type matches only if a context holds Boolean.TRUE under that
                // uppercased key.
                return Boolean.TRUE.equals(context.get(type));
        }
    }

    /**
     * Prüft, ob der Spieler das erforderliche Item (Material und/oder Anzeige-Name) in einem relevanten Slot besitzt.
     * Leere Strings/Null bedeuten: keine Einschränkung.
     */
    private boolean matchesRequiredItem(Player player, String neededItem, String neededName) {
        // Null and blank values both mean no restriction.
        if ((neededItem == null || neededItem.isBlank()) && (neededName == null || neededName.isBlank())) {
            return true; // keine Item/Name-Vorgabe
        }
        // Slots, die relevant sind: Hauptslot, Offhand, Helm, Chest, Legs, Boots
        List<ItemStack> candidates = new ArrayList<>();
        // Main hand, off hand and the four armour slots are checked in this order. The first stack
        // that passes every filter ends the search.
        candidates.add(player.getInventory().getItemInMainHand());
        candidates.add(player.getInventory().getItemInOffHand());
        candidates.add(player.getInventory().getHelmet());
        candidates.add(player.getInventory().getChestplate());
        candidates.add(player.getInventory().getLeggings());
        candidates.add(player.getInventory().getBoots());

        // If the name resolves to no Material, material stays null and the type filter below is
        // not applied.
        Material material = (neededItem != null && !neededItem.isBlank()) ? Material.matchMaterial(neededItem) : null;
        for (ItemStack stack : candidates) {
            // Empty slots can never satisfy a requirement.
            if (stack == null || stack.getType().isAir()) continue;
            if (material != null && stack.getType() != material) continue;
            // Name-Check
            if (neededName != null && !neededName.isBlank()) {
                if (!stack.hasItemMeta()) continue;
                // Colour codes are stripped from the display name and it is compared ignoring
                // case. A missing display name becomes an empty string, which only a matching
                // empty requirement could equal.
                String display = ChatColor.stripColor(Optional.ofNullable(stack.getItemMeta().getDisplayName()).orElse(""));
                if (!neededName.equalsIgnoreCase(display)) continue;
            }
            return true; // Treffer
        }
        return false;
    }

    /**
     * Returns a new mutable HashMap with each flag set to true, so handlers can add value entries
     * afterwards.
     */
    private Map<String, Object> context(String... flags) {
        Map<String, Object> context = new HashMap<>();
        for (String flag : flags) {
            context.put(flag, true);
        }
        return context;
    }

    private void fire(Player player, Map<String, Object> context) {
        // Empty contexts are not evaluated, so the silence message and matching run only when at
        // least one key is set.
        if (!context.isEmpty()) {
            checkAllSkillMultiTriggers(player, context);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Off-hand events are ignored so that one click does not fire twice. Actions other than
        // the four click types fall through without firing.
        if (event.getHand() != null && event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        Action action = event.getAction();
        if (action == Action.RIGHT_CLICK_AIR) {
            fire(player, context("RIGHT_CLICK_AIR", "RIGHT_CLICK"));
        } else if (action == Action.RIGHT_CLICK_BLOCK) {
            fire(player, context("RIGHT_CLICK_BLOCK", "RIGHT_CLICK"));
        } else if (action == Action.LEFT_CLICK_AIR) {
            fire(player, context("LEFT_CLICK_AIR", "LEFT_CLICK"));
        } else if (action == Action.LEFT_CLICK_BLOCK) {
            fire(player, context("LEFT_CLICK_BLOCK", "LEFT_CLICK"));
        }
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        // Entity clicks also set RIGHT_CLICK, so generic right-click skills fire on entities too.
        fire(event.getPlayer(), context("RIGHT_CLICK", "RIGHT_CLICK_ENTITY"));
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (event.isSneaking()) {
            sneaking.add(uuid);
            long now = System.currentTimeMillis();
            long last = lastSneakTime.getOrDefault(uuid, 0L);
            // Two sneak starts less than 400 ms apart form a double sneak. For example, last=1000
            // and now=1300 gives 300 < 400. On the first sneak, last is 0, so the gap is far
            // larger. The time is stored each time, so a third quick press also counts.
            boolean doubleSneak = (now - last < 400);
            lastSneakTime.put(uuid, now);
            Map<String, Object> context = context("SNEAK");
            if (doubleSneak) context.put("DOUBLE_SNEAK", true);
            fire(player, context);
        } else {
            // Releasing sneak only updates state and fires nothing.
            sneaking.remove(uuid);
        }
    }

    @EventHandler
    public void onSprint(PlayerToggleSprintEvent event) {
        if (event.isSprinting()) {
            // Only the start of sprinting fires, never its end.
            fire(event.getPlayer(), context("SPRINT"));
        }
    }

    @EventHandler
    public void onHotbar(PlayerItemHeldEvent event) {
        Map<String, Object> context = new HashMap<>();
        // The new slot index is passed as an Integer value for the HOTBAR comparison.
        context.put("HOTBAR_SLOT", event.getNewSlot());
        fire(event.getPlayer(), context);
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        // Skills ausführen
        fire(player, context("SWAP_HANDS"));
        // Wenn eine aktive Klasse einen Skill mit Swap-Hands Trigger besitzt, Standard-Verhalten blockieren (Tausch verhindern)
        MorphClass morph = sessionManager.getClass(player.getUniqueId());
        // The swap is cancelled after the skills have fired.
        if (morph == null || morph.getSkills() == null) return;
        // The swap is cancelled whenever the class has any skill with a SWAP_HANDS trigger, even
        // if that skill did not run.
        boolean hasSwapSkill = morph.getSkills().values().stream().anyMatch(skill -> {
            if (skill.getTrigger() != null && "SWAP_HANDS".equalsIgnoreCase(skill.getTrigger().getType())) return true;
            if (skill.getTriggers() != null) {
                return skill.getTriggers().stream().anyMatch(t -> t != null && "SWAP_HANDS".equalsIgnoreCase(t.getType()));
            }
            return false;
        });
        if (hasSwapSkill) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDropItem(PlayerDropItemEvent event) {
        Map<String, Object> context = context("DROP_ITEM");
        // The Material name, for example DIAMOND_SWORD, is what DROP_ITEM item filters compare
        // against.
        context.put("DROP_ITEM_TYPE", event.getItemDrop().getItemStack().getType().name());
        fire(event.getPlayer(), context);
    }

    @EventHandler
    public void onEntityKill(EntityDeathEvent event) {
        // Decoy-Tod: Drops/EXP müssen unterbunden werden
        if (DecoySkill.isDecoy(event.getEntity())) {
            // Decoy deaths yield no drops or experience. Returning early means the killer gets no
            // KILL_ENTITY trigger.
            event.getDrops().clear();
            event.setDroppedExp(0);
            return; // Keine weiteren Trigger auslösen
        }
        // The pattern match skips deaths that have no player killer.
        if (event.getEntity().getKiller() instanceof Player player) {
            fire(player, context("KILL_ENTITY"));
        }
    }

    @EventHandler
    public void onDamaged(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Damage from any cause, including non-entity sources, counts as DAMAGED.
            fire(player, context("DAMAGED"));
        }
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        Map<String, Object> context = context("ITEM_CONSUME");
        // The consumed item's Material name is stored for the ITEM_CONSUME filter.
        context.put("ITEM_CONSUME_TYPE", event.getItem().getType().name());
        fire(event.getPlayer(), context);
    }

    @EventHandler
    public void onBiomeEnter(PlayerMoveEvent event) {
        // Biom-Trigger nur feuern, wenn sich Biom tatsächlich ändert
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockY() == event.getTo().getBlockY() &&
            event.getFrom().getBlockZ() == event.getTo().getBlockZ()) return;
        Player player = event.getPlayer();
        // This is reached only after the player changes block. The biome is read at the
        // destination block.
        String biome = event.getTo().getBlock().getBiome().name();
        String last = lastBiome.get(player.getUniqueId());
        // A null entry counts as a change, so the first block move after joining or cleanup fires
        // ENTER_BIOME.
        if (last == null || !last.equals(biome)) {
            lastBiome.put(player.getUniqueId(), biome);
            Map<String, Object> context = new HashMap<>();
            context.put("ENTER_BIOME", biome);
            fire(player, context);
        }
    }

    @EventHandler
    public void onAttackEntity(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            // Hitting an entity also sets LEFT_CLICK and LEFT_CLICK_ENTITY, so left-click skills
            // fire on melee hits and on any damage the player causes as damager.
            Map<String, Object> context = context("ATTACK", "LEFT_CLICK", "LEFT_CLICK_ENTITY");
            context.put("ATTACKED_ENTITY_TYPE", event.getEntityType().name());
            fire(player, context);
        }
    }

    @EventHandler
    public void onQuitCleanup(PlayerQuitEvent event) {
        // Alle Skill-Cooldowns löschen und Trigger-Maps bereinigen
        UUID uuid = event.getPlayer().getUniqueId();
        // Clears all of the player's cooldowns and per-player trigger state, so a later join
        // starts fresh.
        CooldownManager.clearAll(uuid);
        sneaking.remove(uuid);
        lastSneakTime.remove(uuid);
        lastBiome.remove(uuid);
    }

    @EventHandler(ignoreCancelled = true)
    public void onKickCleanup(PlayerKickEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        CooldownManager.clearAll(uuid);
        sneaking.remove(uuid);
        lastSneakTime.remove(uuid);
        lastBiome.remove(uuid);
    }
}
