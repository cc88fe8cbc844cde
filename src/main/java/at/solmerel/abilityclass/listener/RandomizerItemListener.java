package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.RandomAbilityUtils;
import at.solmerel.abilityclass.util.RandomizerItemUtil;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A right click with the randomizer item does what "/ability random" does, with the same
 * permission and messages.
 */
public class RandomizerItemListener implements Listener {
    private final MorphClassLoader loader;
    private final MorphSessionManager sessionManager;

    public RandomizerItemListener(MorphClassLoader loader, MorphSessionManager sessionManager) {
        this.loader = loader;
        this.sessionManager = sessionManager;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        // Only the main-hand copy of the event counts, so one click morphs once.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        if (!RandomizerItemUtil.isRandomizer(item)) return;
        // Cancelled before the checks, so the item is never placed or used normally.
        event.setCancelled(true);

        Player player = event.getPlayer();
        if (!player.hasPermission("ability.random.use")) {
            player.sendMessage(MessageManager.get("commands.random.no-permission"));
            return;
        }
        MorphClass pick = RandomAbilityUtils.pickRandom(player, loader, sessionManager, true);
        if (pick == null) {
            player.sendMessage(MessageManager.get("commands.random.none-available"));
            return;
        }
        sessionManager.applyMorph(player, pick);
        player.sendMessage(MessageManager.get("commands.random.selected", Map.of("class", pick.getName())));
        // An item is used up only when a class was applied.
        if (RandomizerItemUtil.shouldConsumeOnUse()) {
            item.setAmount(item.getAmount() - 1);
        }
    }
}
