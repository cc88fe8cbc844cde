// Stand-in for the Minecraft server API (Paper 1.21), written for this project: one block place in a world.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

/** A block place; its type and biome are read from and written to the world. */
record BlockImpl(StandinWorld world, int getX, int getY, int getZ) implements Block {
    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, getX, getY, getZ); }
    @Override public Material getType() { return world.typeAt(getX, getY, getZ); }
    @Override public void setType(Material type) { world.setType(getX, getY, getZ, type); }
    @Override public void setType(Material type, boolean applyPhysics) { setType(type); }
    @Override public BlockData getBlockData() { return getType().createBlockData(); }
    @Override public void setBlockData(BlockData data) { setType(data.getMaterial()); }
    @Override public BlockState getState() { return new State(this, getType()); }
    @Override public Block getRelative(int dx, int dy, int dz) { return new BlockImpl(world, getX + dx, getY + dy, getZ + dz); }
    @Override public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }
    @Override public boolean isEmpty() { return getType().isAir(); }
    @Override public boolean isLiquid() { return getType().isLiquid(); }
    @Override public boolean isPassable() { return !getType().isSolid(); }
    @Override public boolean isSolid() { return getType().isSolid(); }
    @Override public Biome getBiome() { return world.biomeAt(getX, getY, getZ); }
    @Override public String toString() { return getType() + " at " + getX + " " + getY + " " + getZ; }

    /** The type a block had; without force it is put back only while the block still has that type. */
    record State(BlockImpl block, Material type) implements BlockState {
        @Override public boolean update(boolean force, boolean applyPhysics) {
            if (!force && block.getType() != type) return false;
            block.setType(type);
            return true;
        }
    }
}
