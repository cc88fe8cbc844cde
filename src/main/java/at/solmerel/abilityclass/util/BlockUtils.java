package at.solmerel.abilityclass.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class BlockUtils {

    private BlockUtils() {}

    /**
     * Every block of the box reaching radiusX, radiusY and radiusZ blocks from the location's block
     * in each direction, so radii 3, 3, 3 give 7 x 7 x 7 blocks.
     */
    public static List<Block> getNearbyBlocks(Location location, int radiusX, int radiusY, int radiusZ) {
        List<Block> blocks = new ArrayList<>();
        World world = location.getWorld();
        int cx = location.getBlockX();
        int cy = location.getBlockY();
        int cz = location.getBlockZ();
        for (int x = cx - radiusX; x <= cx + radiusX; x++) {
            for (int y = cy - radiusY; y <= cy + radiusY; y++) {
                for (int z = cz - radiusZ; z <= cz + radiusZ; z++) {
                    blocks.add(world.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }
}
