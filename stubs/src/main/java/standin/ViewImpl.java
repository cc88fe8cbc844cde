// Stand-in for the Minecraft server API (Paper 1.21), written for this project: an open chest screen.
package standin;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

record ViewImpl(Player getPlayer, InventoryImpl getTopInventory) implements InventoryView {
    @Override public String getTitle() { return getTopInventory.title; }
}
