/*
 * Builds the randomizer item from the "randomizer-item." section of the plugin config and
 * recognises it later by a byte flag stored under KEY in the item's persistent data. Because of
 * that flag, detection does not depend on the name, lore or material. create and
 * shouldConsumeOnUse read the config on every call, so a reloaded config applies to items made
 * afterwards.
 */
package at.solmerel.abilityclass.util;

import at.solmerel.abilityclass.AbilityClassPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class RandomizerItemUtil {

    /**
     * The key is built when the class is first loaded, so that first use has to happen once the
     * plugin instance is available.
     */
    public static final NamespacedKey KEY =
            new NamespacedKey(AbilityClassPlugin.getInstance(), "ability_randomizer");

    private RandomizerItemUtil() {}

    public static ItemStack create() {
        FileConfiguration cfg = AbilityClassPlugin.getInstance().getConfig();
        String prefix = "randomizer-item.";

        String matName = cfg.getString(prefix + "material", "NETHER_STAR");
        // An unknown material name makes matchMaterial return null, which falls back to a nether
        // star.
        Material mat = Material.matchMaterial(matName) != null
                ? Material.matchMaterial(matName)
                : Material.NETHER_STAR;

        String name = color(cfg.getString(prefix + "name", "&dAbility Randomizer"));
        List<String> loreIn = cfg.getStringList(prefix + "lore");
        List<String> lore = new ArrayList<>();
        // A missing or empty lore list gives the two default lines; otherwise every configured
        // line is colour-translated.
        if (loreIn == null || loreIn.isEmpty()) {
            lore.add(color("&7Right-click to morph"));
            lore.add(color("&7into a random class."));
        } else {
            for (String ln : loreIn) lore.add(color(ln));
        }

        int customModelData = cfg.getInt(prefix + "custom-model-data", 0);
        boolean glow = cfg.getBoolean(prefix + "glow", false);
        boolean unbreakable = cfg.getBoolean(prefix + "unbreakable", true);

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(name);
        meta.setLore(lore);
        // Zero or negative values leave the custom model data unset.
        if (customModelData > 0) meta.setCustomModelData(customModelData);

        // Persistent tag used to identify the item
        meta.getPersistentDataContainer().set(KEY, PersistentDataType.BYTE, (byte) 1);
        meta.setUnbreakable(unbreakable);
        // When glow is false the glint override is left as it was rather than forced off.
        if (glow) meta.setEnchantmentGlintOverride(true);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ENCHANTS);

        item.setItemMeta(meta);
        return item;
    }

    public static boolean isRandomizer(ItemStack stack) {
        if (stack == null || !stack.hasItemMeta()) return false;
        Byte flag = stack.getItemMeta().getPersistentDataContainer().get(KEY, PersistentDataType.BYTE);
        // Only items carrying exactly the byte 1 under KEY count, which is what create writes.
        return flag != null && flag == (byte)1;
    }

    /**
     * If true, one item is consumed on use. Controlled by config.
     */
    public static boolean shouldConsumeOnUse() {
        FileConfiguration cfg = AbilityClassPlugin.getInstance().getConfig();
        return cfg.getBoolean("randomizer-item.consume", true);
    }

    private static String color(String s) {
        // Null becomes an empty string so a missing config value doesn't fail the translation.
        return ChatColor.translateAlternateColorCodes('&', s == null ? "" : s);
    }
}
