/*
 * Spawns fixed particle and sound bursts for single skill moments (cast, arrival, warning, trail,
 * impact) at a location, plus a screen-shake effect applied to one player. Every location-based
 * method takes the world from the location and does nothing when it is null. The methods keep no
 * state, so the order of the meteor warning, trail and impact calls is left to the caller.
 */
package at.solmerel.abilityclass.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class SkillEffectUtils {

    private SkillEffectUtils() {
    }

    public static void playShadowStepCast(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // The three offsets are the random spread around the point and the last value is particle
        // speed; lifting the point by one block centres the smoke on the body instead of the feet.
        world.spawnParticle(Particle.SMOKE, location.clone().add(0.0, 1.0, 0.0), 30, 0.3, 0.45, 0.3, 0.03);
        world.playSound(location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.7f);
    }

    public static void playSwapCast(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // Only particles here; the teleport sound for a swap plays in playSwapArrival.
        world.spawnParticle(Particle.PORTAL, location.clone().add(0.0, 1.0, 0.0), 35, 0.4, 0.7, 0.4, 0.15);
    }

    public static void playSwapArrival(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        world.spawnParticle(Particle.REVERSE_PORTAL, location.clone().add(0.0, 1.0, 0.0), 25, 0.3, 0.5, 0.3, 0.04);
        // Pitch 1.0 here against 0.7 in the shadow step keeps the two teleport sounds apart.
        world.playSound(location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
    }

    public static void playEarthPrisonCast(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        BlockData stone = Material.STONE.createBlockData();
        // The BLOCK particle needs block data to pick its texture; stone is fixed here, while
        // playEarthSpikeBurst takes the material from its caller.
        world.spawnParticle(Particle.BLOCK, location.clone().add(0.0, 0.2, 0.0), 28, 0.55, 0.35, 0.55, stone);
        world.playSound(location, Sound.BLOCK_STONE_PLACE, 1.0f, 0.85f);
        world.playSound(location, Sound.ENTITY_IRON_GOLEM_DAMAGE, 0.8f, 0.75f);
    }

    public static void playFlameWaveCast(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        world.playSound(location, Sound.ITEM_FIRECHARGE_USE, 1.0f, 0.9f);
        world.playSound(location, Sound.ENTITY_BLAZE_SHOOT, 0.9f, 1.15f);
    }

    public static void playShockwaveSlam(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // Small Y offsets against wide X and Z spreads keep the slam burst flat along the ground.
        world.spawnParticle(Particle.EXPLOSION, location.clone().add(0.0, 0.1, 0.0), 2, 0.2, 0.05, 0.2, 0.0);
        world.spawnParticle(Particle.CLOUD, location.clone().add(0.0, 0.1, 0.0), 40, 1.2, 0.12, 1.2, 0.03);
        world.spawnParticle(Particle.CRIT, location.clone().add(0.0, 0.2, 0.0), 26, 1.0, 0.15, 1.0, 0.05);
        world.playSound(location, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 0.75f);
        world.playSound(location, Sound.ENTITY_IRON_GOLEM_ATTACK, 1.0f, 0.7f);
    }

    public static void playMeteorWarning(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // The warning is drawn six and seven blocks above the point with a tall vertical spread,
        // so it reads as a column over where the impact will be.
        world.spawnParticle(Particle.FLAME, location.clone().add(0.0, 6.0, 0.0), 35, 0.5, 2.5, 0.5, 0.03);
        world.spawnParticle(Particle.LAVA, location.clone().add(0.0, 7.0, 0.0), 10, 0.35, 1.5, 0.35, 0.01);
    }

    public static void playMeteorTrail(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // The trail is drawn at the exact location passed in, without the lift the other methods
        // add.
        world.spawnParticle(Particle.FLAME, location, 16, 0.35, 0.35, 0.35, 0.01);
        world.spawnParticle(Particle.SMOKE, location, 10, 0.2, 0.2, 0.2, 0.02);
        world.spawnParticle(Particle.LAVA, location, 3, 0.15, 0.15, 0.15, 0.01);
    }

    public static void playMeteorImpact(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // A single emitter particle with no spread gives the large explosion.
        world.spawnParticle(Particle.EXPLOSION_EMITTER, location, 1);
        world.spawnParticle(Particle.LAVA, location, 25, 1.1, 0.35, 1.1, 0.03);
        world.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, location, 35, 1.2, 0.2, 1.2, 0.03);
        world.playSound(location, Sound.ENTITY_GENERIC_EXPLODE, 1.5f, 0.75f);
    }

    public static void playEarthSpikeBurst(Location location, Material material) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // The material is passed straight to createBlockData, so it must be one that can produce
        // block data.
        world.spawnParticle(Particle.BLOCK, location, 24, 0.35, 0.45, 0.35, material.createBlockData());
        world.spawnParticle(Particle.CRIT, location.clone().add(0.0, 0.5, 0.0), 8, 0.18, 0.35, 0.18, 0.02);
        world.playSound(location, Sound.BLOCK_STONE_BREAK, 0.9f, 0.8f);
        world.playSound(location, Sound.BLOCK_POINTED_DRIPSTONE_PLACE, 0.9f, 0.7f);
    }

    public static void applyScreenShake(Player player, int nauseaTicks, int slownessTicks, int slownessAmplifier) {
        // Both effects hide their particles but keep the HUD icon (ambient false, particles false,
        // icon true); nausea runs at amplifier 0 while slowness uses the caller's zero-based
        // amplifier, so 1 means Slowness II.
        player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, nauseaTicks, 0, false, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, slownessTicks, slownessAmplifier, false, false, true));
        // Player.playSound is heard only by this player, unlike the World.playSound calls above.
        player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.6f);
        player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.8f, 0.65f);
    }
}
