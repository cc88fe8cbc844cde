/*
 * Base for beam skills. traceBeam casts a ray from the player's eyes, first against blocks to cap
 * the length and then against living entities within that capped length, and returns the start,
 * end and any hit as a BeamTrace. renderBeam takes that trace and draws configured particles along
 * it, with a different burst at the end for a hit or a miss. applyConfiguredEffects and healTarget
 * act on a hit target using configured fire, freeze and potion values or a heal amount. The
 * helpers share no state beyond the trace passed between them.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Locale;

import org.bukkit.Color;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Abstract and package-private; it implements SkillAction but defines none of its methods here,
 * only helpers for the beam skills in this package.
 */
abstract class AbstractBeamSkill implements SkillRegistry.SkillAction {

    /**
     * Blocks are traced first so the entity trace can be limited to the distance of the first
     * solid block, which means entities behind a wall are not hit. With range 20 and a wall 8
     * blocks away, maxDistance becomes 8 and beamEnd sits on the wall face.
     */
    protected BeamTrace traceBeam(Player player, String abilityName, String skillKey, int range) {
        Location eyeLocation = player.getEyeLocation();
        Vector direction = eyeLocation.getDirection().normalize();
        World world = player.getWorld();

        boolean hitPlayers = SkillUtils.getSkillConfigBoolean(abilityName, skillKey, "hit_players", true);
        boolean hitMobs = SkillUtils.getSkillConfigBoolean(abilityName, skillKey, "hit_mobs", true);

        // FluidCollisionMode.NEVER lets the beam pass through water and lava, and the final true
        // makes passable blocks such as grass not stop it.
        RayTraceResult blockTrace = world.rayTraceBlocks(eyeLocation, direction, range, FluidCollisionMode.NEVER, true);
        Location beamEnd = eyeLocation.clone().add(direction.clone().multiply(range));
        double maxDistance = range;
        if (blockTrace != null && blockTrace.getHitPosition() != null) {
            beamEnd = blockTrace.getHitPosition().toLocation(world);
            maxDistance = eyeLocation.toVector().distance(blockTrace.getHitPosition());
        }

        // 0.65 enlarges each entity's hit box, so a near miss still counts. The filter drops the
        // caster, dead entities and anything not living, then applies hit_players or hit_mobs
        // depending on whether the target is a player.
        RayTraceResult entityTrace = world.rayTraceEntities(eyeLocation, direction, maxDistance, 0.65, entity -> {
            if (!(entity instanceof LivingEntity target) || target.equals(player) || target.isDead()) {
                return false;
            }
            if (target instanceof Player) {
                return hitPlayers;
            }
            return hitMobs;
        });

        LivingEntity hitEntity = entityTrace != null && entityTrace.getHitEntity() instanceof LivingEntity living ? living : null;
        if (hitEntity != null) {
            // The end point moves to about chest height: a 1.8-tall player gives 1.8 × 0.55 = 0.99
            // above the feet, while short mobs get at least 0.75.
            beamEnd = hitEntity.getLocation().clone().add(0.0, Math.max(0.75, hitEntity.getHeight() * 0.55), 0.0);
            return new BeamTrace(eyeLocation, beamEnd, hitEntity);
        }

        return new BeamTrace(eyeLocation, beamEnd, null);
    }

    /**
     * Colour has two fallbacks: the configured value, then defaultColor, then red if defaultColor
     * itself is not a valid "r,g,b" string.
     */
    protected void renderBeam(BeamTrace trace, String abilityName, String skillKey, String defaultColor) {
        String particleName = SkillUtils.getSkillConfigValue(abilityName, skillKey, "particle", "DUST");
        String colorValue = SkillUtils.getSkillConfigValue(abilityName, skillKey, "color", defaultColor);

        Particle particle = resolveParticle(particleName);
        Particle.DustOptions dustOptions = new Particle.DustOptions(parseColor(colorValue, parseColor(defaultColor, Color.RED)), 1.2f);

        Location start = trace.start();
        Location end = trace.end();
        Vector travel = end.toVector().subtract(start.toVector());
        double distance = travel.length();
        // A zero-length trace draws nothing, which also keeps normalize from being called on a
        // zero vector.
        if (distance <= 0.0) {
            return;
        }

        Vector step = travel.normalize().multiply(0.25);
        Location current = start.clone();
        // Points are placed every 0.25 blocks, starting at the eye, so a 10-block beam gets 41
        // points. DUST gets one coloured particle per point; any other type gets two slightly
        // spread particles without colour.
        for (double traveled = 0.0; traveled <= distance; traveled += 0.25) {
            if (particle == Particle.DUST) {
                start.getWorld().spawnParticle(Particle.DUST, current, 1, 0, 0, 0, 0, dustOptions);
            } else {
                start.getWorld().spawnParticle(particle, current, 2, 0.02, 0.02, 0.02, 0.0);
            }
            current.add(step);
        }

        // A hit ends in crit and damage-indicator particles, a miss in enchant glyphs.
        if (trace.hitEntity() != null) {
            end.getWorld().spawnParticle(Particle.CRIT, end, 12, 0.18, 0.18, 0.18, 0.02);
            end.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, end, 10, 0.12, 0.12, 0.12, 0.02);
        } else {
            end.getWorld().spawnParticle(Particle.ENCHANT, end, 8, 0.12, 0.12, 0.12, 0.02);
        }
    }

    /**
     * Fire and freeze only lengthen an existing timer and never shorten it: with 100 fire ticks
     * left and fire_ticks 60, the timer stays at 100. Negative config values clamp to 0 and are
     * skipped.
     */
    protected void applyConfiguredEffects(LivingEntity target, String abilityName, String skillKey) {
        int fireTicks = Math.max(0, SkillUtils.getSkillConfigInt(abilityName, skillKey, "fire_ticks", 0));
        if (fireTicks > 0) {
            target.setFireTicks(Math.max(target.getFireTicks(), fireTicks));
        }

        int freezeTicks = Math.max(0, SkillUtils.getSkillConfigInt(abilityName, skillKey, "freeze_ticks", 0));
        if (freezeTicks > 0) {
            target.setFreezeTicks(Math.max(target.getFreezeTicks(), freezeTicks));
        }

        String effectName = SkillUtils.getSkillConfigValue(abilityName, skillKey, "effect", "");
        if (effectName == null || effectName.isBlank()) {
            return;
        }

        // The name is matched upper-cased; an unknown name ends the method quietly, after fire and
        // freeze have already been applied.
        PotionEffectType effectType = PotionEffectType.getByName(effectName.toUpperCase(Locale.ROOT));
        if (effectType == null) {
            return;
        }

        // Duration is configured in seconds and converted to ticks, so the default 5 becomes 100
        // ticks. The effect is not ambient and shows particles and an icon.
        int durationSeconds = Math.max(1, SkillUtils.getSkillConfigInt(abilityName, skillKey, "effect_duration", 5));
        int amplifier = Math.max(0, SkillUtils.getSkillConfigInt(abilityName, skillKey, "effect_amplifier", 0));
        target.addPotionEffect(new PotionEffect(effectType, durationSeconds * 20, amplifier, false, true, true));
    }

    /**
     * Health is capped at the MAX_HEALTH attribute value, or at 20 if the entity lacks that
     * attribute; zero or negative amounts do nothing.
     */
    protected void healTarget(LivingEntity target, double healAmount) {
        if (healAmount <= 0.0) {
            return;
        }
        AttributeInstance maxHealth = target.getAttribute(Attribute.MAX_HEALTH);
        double max = maxHealth != null ? maxHealth.getValue() : 20.0;
        target.setHealth(Math.min(max, target.getHealth() + healAmount));
    }

    /**
     * Accepts older and current particle names, trimmed and in any case. Blank or unlisted names
     * map to DUST, which is the one type renderBeam colours with dust options.
     */
    private Particle resolveParticle(String particleName) {
        if (particleName == null || particleName.isBlank()) {
            return Particle.DUST;
        }

        String normalized = particleName.trim().toUpperCase(Locale.ROOT);
        if (normalized.equals("REDSTONE")) {
            return Particle.DUST;
        }

        return switch (normalized) {
            case "FLAME" -> Particle.FLAME;
            case "SOUL_FIRE_FLAME" -> Particle.SOUL_FIRE_FLAME;
            case "END_ROD" -> Particle.END_ROD;
            case "ENCHANTMENT_TABLE", "ENCHANT" -> Particle.ENCHANT;
            case "CRIT" -> Particle.CRIT;
            case "SMOKE_NORMAL", "SMOKE" -> Particle.SMOKE;
            case "CLOUD" -> Particle.CLOUD;
            case "ELECTRIC_SPARK" -> Particle.ELECTRIC_SPARK;
            case "DUST", "REDSTONE" -> Particle.DUST;
            default -> Particle.DUST;
        };
    }

    /**
     * Expects exactly three comma-separated integers, each clamped to 0–255, so "300, -5, 10"
     * yields 255,0,10. A wrong part count or a non-numeric part returns the fallback.
     */
    private Color parseColor(String value, Color fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String[] parts = value.split(",");
        if (parts.length != 3) {
            return fallback;
        }
        try {
            int red = clampColor(Integer.parseInt(parts[0].trim()));
            int green = clampColor(Integer.parseInt(parts[1].trim()));
            int blue = clampColor(Integer.parseInt(parts[2].trim()));
            return Color.fromRGB(red, green, blue);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private int clampColor(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * hitEntity is null when the beam stopped at a block or reached its full range.
     */
    protected record BeamTrace(Location start, Location end, LivingEntity hitEntity) {
    }
}
