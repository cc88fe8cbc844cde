// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit;

import java.util.Locale;
import org.bukkit.block.data.BlockData;

/** Block and item types. Each block type is air, liquid, passable (no collision) or solid. */
public enum Material {
    // air
    AIR(Kind.AIR), CAVE_AIR(Kind.AIR), VOID_AIR(Kind.AIR),
    // liquid
    WATER(Kind.LIQUID), LAVA(Kind.LIQUID),
    // passable
    FIRE(Kind.PASSABLE), SOUL_FIRE(Kind.PASSABLE), NETHER_PORTAL(Kind.PASSABLE), END_PORTAL(Kind.PASSABLE), SHORT_GRASS(Kind.PASSABLE), TALL_GRASS(Kind.PASSABLE), FERN(Kind.PASSABLE), DANDELION(Kind.PASSABLE), POPPY(Kind.PASSABLE), TORCH(Kind.PASSABLE), REDSTONE_WIRE(Kind.PASSABLE), LIGHT(Kind.PASSABLE), SNOW(Kind.PASSABLE), COBWEB(Kind.PASSABLE),
    // solid
    STONE(Kind.SOLID), GRASS_BLOCK(Kind.SOLID), DIRT(Kind.SOLID), COBBLESTONE(Kind.SOLID), BEDROCK(Kind.SOLID), SAND(Kind.SOLID), GRAVEL(Kind.SOLID), OAK_LOG(Kind.SOLID), OAK_PLANKS(Kind.SOLID), OAK_LEAVES(Kind.SOLID), GLASS(Kind.SOLID), LIGHT_GRAY_STAINED_GLASS(Kind.SOLID), WHITE_STAINED_GLASS(Kind.SOLID), ICE(Kind.SOLID), PACKED_ICE(Kind.SOLID), BLUE_ICE(Kind.SOLID), SNOW_BLOCK(Kind.SOLID), OBSIDIAN(Kind.SOLID), CRYING_OBSIDIAN(Kind.SOLID), MAGMA_BLOCK(Kind.SOLID), NETHERRACK(Kind.SOLID), SOUL_SAND(Kind.SOLID), SOUL_SOIL(Kind.SOLID), END_STONE(Kind.SOLID), END_PORTAL_FRAME(Kind.SOLID), IRON_BARS(Kind.SOLID), IRON_BLOCK(Kind.SOLID), GOLD_BLOCK(Kind.SOLID), DIAMOND_BLOCK(Kind.SOLID), EMERALD_BLOCK(Kind.SOLID), AMETHYST_BLOCK(Kind.SOLID), SCULK(Kind.SOLID), SCULK_SENSOR(Kind.SOLID), SCULK_SHRIEKER(Kind.SOLID), DEEPSLATE(Kind.SOLID), COBBLED_DEEPSLATE(Kind.SOLID), TNT(Kind.SOLID), BARRIER(Kind.SOLID), GLOWSTONE(Kind.SOLID), PUMPKIN(Kind.SOLID), CARVED_PUMPKIN(Kind.SOLID), JACK_O_LANTERN(Kind.SOLID), HAY_BLOCK(Kind.SOLID), BOOKSHELF(Kind.SOLID), CHEST(Kind.SOLID), CRAFTING_TABLE(Kind.SOLID), FURNACE(Kind.SOLID), BASALT(Kind.SOLID), BLACKSTONE(Kind.SOLID), PRISMARINE(Kind.SOLID), SEA_LANTERN(Kind.SOLID), STONE_BRICKS(Kind.SOLID), MOSSY_COBBLESTONE(Kind.SOLID), CLAY(Kind.SOLID), TERRACOTTA(Kind.SOLID), WHITE_WOOL(Kind.SOLID), LIGHTNING_ROD(Kind.SOLID), COPPER_BLOCK(Kind.SOLID), BONE_BLOCK(Kind.SOLID), PLAYER_HEAD(Kind.SOLID), SPAWNER(Kind.SOLID), BEACON(Kind.SOLID), RESPAWN_ANCHOR(Kind.SOLID), LODESTONE(Kind.SOLID), SCULK_CATALYST(Kind.SOLID), NOTE_BLOCK(Kind.SOLID), JUKEBOX(Kind.SOLID),
    // item
    ARROW(Kind.ITEM), SPECTRAL_ARROW(Kind.ITEM), BOOK(Kind.ITEM), COMPASS(Kind.ITEM), NETHER_STAR(Kind.ITEM), FEATHER(Kind.ITEM), BLAZE_ROD(Kind.ITEM), BLAZE_POWDER(Kind.ITEM), GUNPOWDER(Kind.ITEM), ENDER_PEARL(Kind.ITEM), ENDER_EYE(Kind.ITEM), BONE(Kind.ITEM), AMETHYST_SHARD(Kind.ITEM), ECHO_SHARD(Kind.ITEM), STICK(Kind.ITEM), STRING(Kind.ITEM), SLIME_BALL(Kind.ITEM), FIRE_CHARGE(Kind.ITEM), FLINT_AND_STEEL(Kind.ITEM), TRIDENT(Kind.ITEM), BOW(Kind.ITEM), CROSSBOW(Kind.ITEM), SHIELD(Kind.ITEM), ELYTRA(Kind.ITEM), TOTEM_OF_UNDYING(Kind.ITEM), GOLDEN_APPLE(Kind.ITEM), APPLE(Kind.ITEM), BREAD(Kind.ITEM), COOKED_BEEF(Kind.ITEM), COOKIE(Kind.ITEM), POTION(Kind.ITEM), MILK_BUCKET(Kind.ITEM), BUCKET(Kind.ITEM), WATER_BUCKET(Kind.ITEM), LAVA_BUCKET(Kind.ITEM), DIAMOND_SWORD(Kind.ITEM), IRON_SWORD(Kind.ITEM), WOODEN_SWORD(Kind.ITEM), GOLDEN_SWORD(Kind.ITEM), NETHERITE_SWORD(Kind.ITEM), DIAMOND_AXE(Kind.ITEM), IRON_AXE(Kind.ITEM), DIAMOND_PICKAXE(Kind.ITEM), IRON_PICKAXE(Kind.ITEM), WOODEN_PICKAXE(Kind.ITEM), DIAMOND_SHOVEL(Kind.ITEM), STONE_SWORD(Kind.ITEM), CLOCK(Kind.ITEM), PAPER(Kind.ITEM), EMERALD(Kind.ITEM), DIAMOND(Kind.ITEM), IRON_INGOT(Kind.ITEM), GOLD_INGOT(Kind.ITEM), REDSTONE(Kind.ITEM), GLOWSTONE_DUST(Kind.ITEM), PHANTOM_MEMBRANE(Kind.ITEM), GHAST_TEAR(Kind.ITEM), MAGMA_CREAM(Kind.ITEM), ROTTEN_FLESH(Kind.ITEM), SPIDER_EYE(Kind.ITEM), WITHER_SKELETON_SKULL(Kind.ITEM), SKELETON_SKULL(Kind.ITEM), ZOMBIE_HEAD(Kind.ITEM), CREEPER_HEAD(Kind.ITEM), DRAGON_HEAD(Kind.ITEM), HEART_OF_THE_SEA(Kind.ITEM), NAUTILUS_SHELL(Kind.ITEM), PRISMARINE_SHARD(Kind.ITEM), SNOWBALL(Kind.ITEM), EGG(Kind.ITEM), FIREWORK_ROCKET(Kind.ITEM), WIND_CHARGE(Kind.ITEM), BREEZE_ROD(Kind.ITEM), MACE(Kind.ITEM), RECOVERY_COMPASS(Kind.ITEM), ENCHANTED_BOOK(Kind.ITEM), EXPERIENCE_BOTTLE(Kind.ITEM), ARMOR_STAND(Kind.ITEM), GOAT_HORN(Kind.ITEM), SPYGLASS(Kind.ITEM), MUSIC_DISC_5(Kind.ITEM), LEAD(Kind.ITEM), NAME_TAG(Kind.ITEM), SADDLE(Kind.ITEM), CARROT_ON_A_STICK(Kind.ITEM), FISHING_ROD(Kind.ITEM);

    private enum Kind { AIR, LIQUID, PASSABLE, SOLID, ITEM }

    private final Kind kind;

    Material(Kind kind) { this.kind = kind; }

    public boolean isAir() { return kind == Kind.AIR; }
    public boolean isSolid() { return kind == Kind.SOLID; }
    public boolean isBlock() { return kind != Kind.ITEM; }
    /**
     * Liquids, fire, portals and redstone wire count as items here; in Bukkit isItem() is false
     * for such block-only types.
     */
    public boolean isItem() { return kind != Kind.AIR; }
    /** Stand-in helper: water and lava. */
    public boolean isLiquid() { return kind == Kind.LIQUID; }

    public BlockData createBlockData() {
        Material material = this;
        return () -> material;
    }

    /** Matches "stone", "STONE", " Stone " and "minecraft:stone"; null when there is no such type. */
    public static Material matchMaterial(String name) {
        // Null gives null here; Bukkit's matchMaterial rejects null with IllegalArgumentException.
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) key = key.substring(10);
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
