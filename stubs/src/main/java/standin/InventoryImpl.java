// Stand-in for the Minecraft server API (Paper 1.21), written for this project: a chest screen or an entity's inventory.
package standin;

import java.util.HashMap;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Slots of item stacks. As an entity's inventory it has 41 slots: 0-8 the hotbar, 9-35 the rest,
 * 36-39 boots, leggings, chestplate and helmet, 40 the off hand; the main hand is the held hotbar slot.
 */
class InventoryImpl implements PlayerInventory, EntityEquipment {
    private static final int BOOTS = 36, LEGGINGS = 37, CHESTPLATE = 38, HELMET = 39, OFF_HAND = 40;

    private final ItemStack[] slots;
    final String title;
    private int heldSlot;
    final float[] dropChances = {1, 1, 1, 1, 1, 1};

    InventoryImpl(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    @Override public int getSize() { return slots.length; }
    @Override public ItemStack getItem(int index) { return slot(index); }
    @Override public void setItem(int index, ItemStack item) { slots[index] = item; }
    @Override public ItemStack[] getContents() { for (int i = 0; i < slots.length; i++) slot(i); return slots.clone(); }
    @Override public void clear() { java.util.Arrays.fill(slots, null); }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        int storage = title == null ? 36 : slots.length;
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slot(s) != null && slots[s].isSimilar(items[i]) && slots[s].getAmount() < 64) {
                    // The stack limit is a fixed 64 here, while the server's addItem fills a stack
                    // only up to the item's own maximum, such as 16 for ender pearls or 1 for
                    // tools.
                    int moved = Math.min(amount, 64 - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slot(s) == null || slots[s].getType().isAir()) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(Math.min(amount, 64));
                    amount -= slots[s].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public ItemStack getItemInMainHand() { return orAir(slot(heldSlot)); }
    @Override public void setItemInMainHand(ItemStack item) { slots[heldSlot] = item; }
    @Override public ItemStack getItemInOffHand() { return orAir(slot(OFF_HAND)); }
    @Override public void setItemInOffHand(ItemStack item) { slots[OFF_HAND] = item; }
    @Override public ItemStack getHelmet() { return slot(HELMET); }
    @Override public void setHelmet(ItemStack item) { slots[HELMET] = item; }
    @Override public ItemStack getChestplate() { return slot(CHESTPLATE); }
    @Override public void setChestplate(ItemStack item) { slots[CHESTPLATE] = item; }
    @Override public ItemStack getLeggings() { return slot(LEGGINGS); }
    @Override public void setLeggings(ItemStack item) { slots[LEGGINGS] = item; }
    @Override public ItemStack getBoots() { return slot(BOOTS); }
    @Override public void setBoots(ItemStack item) { slots[BOOTS] = item; }
    @Override public int getHeldItemSlot() { return heldSlot; }
    @Override public void setHeldItemSlot(int slot) { heldSlot = slot; }
    @Override public void setHelmetDropChance(float c) { dropChances[0] = c; }
    @Override public void setChestplateDropChance(float c) { dropChances[1] = c; }
    @Override public void setLeggingsDropChance(float c) { dropChances[2] = c; }
    @Override public void setBootsDropChance(float c) { dropChances[3] = c; }
    @Override public void setItemInMainHandDropChance(float c) { dropChances[4] = c; }
    @Override public void setItemInOffHandDropChance(float c) { dropChances[5] = c; }

    /** A stack used up to an amount of 0 or less is empty, as on the server: the slot is cleared. */
    private ItemStack slot(int index) {
        if (slots[index] != null && slots[index].getAmount() <= 0) slots[index] = null;
        return slots[index];
    }

    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item; }
}
