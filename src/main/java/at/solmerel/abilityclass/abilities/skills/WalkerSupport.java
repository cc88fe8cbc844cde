/*
 * Replaces matching blocks in the layer beneath a player with up to three 3x3 patches. One patch
 * is at the player's position. When the player moves sideways faster than a threshold, patches are
 * also placed ahead of them along their horizontal heading, so the path forms before they step
 * onto it.
 */
package at.solmerel.abilityclass.abilities.skills;

import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Shared helpers for skills that replace matching blocks under the player.
 */
final class WalkerSupport {
    private WalkerSupport() {
    }

    /**
     * The caller's predicate decides which block types change, and every match becomes the
     * replacement material.
     */
    static void transformUnderPlayer(Player player, Predicate<Material> match, Material replacement) {
        Location base = player.getLocation().clone();
        Vector velocity = player.getVelocity().clone().setY(0);
        // A horizontal speed above 0.1 blocks per tick (0.01 squared) becomes a fixed 0.9-block
        // step. Slower movement counts as standing still.
        if (velocity.lengthSquared() > 0.01) {
            velocity.normalize().multiply(0.9);
        } else {
            velocity.zero();
        }

        applyPatch(base, match, replacement);
        // When the velocity is zero, this repeats the first patch on the same blocks.
        applyPatch(base.clone().add(velocity), match, replacement);
        if (velocity.lengthSquared() > 0) {
            // 0.9 times 1.8 puts the third patch about 1.62 blocks ahead.
            applyPatch(base.clone().add(velocity.clone().multiply(1.8)), match, replacement);
        }
    }

    private static void applyPatch(Location center, Predicate<Material> match, Material replacement) {
        int bx = center.getBlockX();
        // One below the block at the feet, which is the layer the player stands on.
        int by = center.getBlockY() - 1;
        int bz = center.getBlockZ();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Block block = center.getWorld().getBlockAt(bx + dx, by, bz + dz);
                if (match.test(block.getType())) {
                    block.setType(replacement);
                }
            }
        }
    }
}
