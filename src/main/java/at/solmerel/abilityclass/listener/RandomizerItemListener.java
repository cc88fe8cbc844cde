package at.solmerel.abilityclass.listener;

import at.solmerel.abilityclass.command.AbilityCommandUtils;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.RandomizerItemUtil;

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

        // An item is used up only when a class was applied.
        if (AbilityCommandUtils.morphRandom(event.getPlayer(), loader, sessionManager) && RandomizerItemUtil.shouldConsumeOnUse()) {
            item.setAmount(item.getAmount() - 1);
        }
    }
}
