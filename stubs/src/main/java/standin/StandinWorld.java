// Stand-in for the Minecraft server API (Paper 1.21), written for this project: a flat world with its blocks and entities.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Bedrock at -64, stone up to 62, a grass block at 63 and air above; block changes and biomes are kept
 * by place. No physics: velocities are stored, nothing falls or flows.
 */
public class StandinWorld implements World {
    private final StandinServer server;
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<List<Integer>, Material> changed = new HashMap<>();
    private final Map<List<Integer>, Biome> biomes = new HashMap<>();
    final List<EntityState> entities = new ArrayList<>();
    /** The particles spawned so far, by type, for a look at what a skill showed. */
    private final List<Particle> particles = new ArrayList<>();

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    static Material flatType(int y) {
        return y == -64 ? Material.BEDROCK : y > -64 && y <= 62 ? Material.STONE : y == 63 ? Material.GRASS_BLOCK : Material.AIR;
    }

    Material typeAt(int x, int y, int z) { return changed.getOrDefault(List.of(x, y, z), flatType(y)); }

    void setType(int x, int y, int z, Material type) {
        if (type == flatType(y)) changed.remove(List.of(x, y, z)); else changed.put(List.of(x, y, z), type);
    }

    Biome biomeAt(int x, int y, int z) { return biomes.getOrDefault(List.of(x, y, z), Biome.PLAINS); }

    /** Every block that differs from the flat world, ordered by place. */
    Map<String, Material> changedBlocks() {
        Map<String, Material> out = new TreeMap<>();
        changed.forEach((k, v) -> out.put(k.get(0) + " " + k.get(1) + " " + k.get(2), v));
        return out;
    }

    public List<Particle> particles() { return particles; }

    List<EntityState> alive() { return entities.stream().filter(e -> !e.isDead()).toList(); }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public Block getBlockAt(int x, int y, int z) { return new BlockImpl(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    @Override public int getMaxHeight() { return 320; }
    @Override public int getMinHeight() { return -64; }
    @Override public void setBiome(int x, int y, int z, Biome biome) { biomes.put(List.of(x, y, z), biome); }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) if (!typeAt(x, y, z).isAir()) return y;
        return getMinHeight();
    }

    @Override public Entity getEntity(UUID id) { return alive().stream().filter(e -> e.uuid.equals(id)).map(e -> e.proxy).findFirst().orElse(null); }
    @Override public List<Entity> getEntities() { return alive().stream().map(e -> e.proxy).toList(); }
    @Override public List<Player> getPlayers() { return alive().stream().map(e -> e.proxy).filter(Player.class::isInstance).map(Player.class::cast).toList(); }
    @Override public List<LivingEntity> getLivingEntities() { return living(alive()); }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        return inBox(l, x, y, z).stream().map(e -> e.proxy).toList();
    }

    @Override
    public Collection<LivingEntity> getNearbyLivingEntities(Location l, double radius) {
        return living(inBox(l, radius, radius, radius));
    }

    @Override
    public Collection<LivingEntity> getNearbyLivingEntities(Location l, double x, double y, double z, Predicate<? super LivingEntity> predicate) {
        return living(inBox(l, x, y, z)).stream().filter(predicate).toList();
    }

    private List<EntityState> inBox(Location l, double x, double y, double z) {
        return alive().stream().filter(e -> e.overlaps(l.getX() - x, l.getY() - y, l.getZ() - z, l.getX() + x, l.getY() + y, l.getZ() + z)).toList();
    }

    private static List<LivingEntity> living(List<EntityState> states) {
        return states.stream().map(e -> e.proxy).filter(LivingEntity.class::isInstance).map(LivingEntity.class::cast).toList();
    }

    @Override public <T extends Entity> T spawn(Location l, Class<T> kind) { return spawn(l, kind, null); }

    /** The consumer runs before the entity is added to the world. */
    @Override
    public <T extends Entity> T spawn(Location l, Class<T> kind, Consumer<? super T> function) {
        EntityState state = new EntityState(server, this, Kinds.typeOf(kind), l, null);
        T entity = kind.cast(state.proxy);
        if (function != null) function.accept(entity);
        entities.add(state);
        return entity;
    }

    @Override
    public Entity spawnEntity(Location l, EntityType type) {
        EntityState state = new EntityState(server, this, type, l, null);
        entities.add(state);
        return state.proxy;
    }

    /** Steps along the ray and stops at the first solid block (liquids too unless NEVER, other non-air blocks unless ignored). */
    @Override
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double max, FluidCollisionMode mode, boolean ignorePassable) {
        Vector step = direction.clone().normalize().multiply(0.05);
        Location at = start.clone();
        // Unlike Paper, which traces block collision shapes exactly, this stub samples the ray
        // every 0.05 blocks and tests only the material, so thin gaps can be skipped. The hit
        // position is the sample point, not the exact surface, and the hit block face is always
        // null where Paper reports the face struck.
        for (double d = 0; d <= max; d += 0.05, at.add(step)) {
            Material m = typeAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
            boolean hit = m.isSolid() || (m.isLiquid() ? mode != FluidCollisionMode.NEVER : !m.isAir() && !ignorePassable);
            if (hit) return new RayTraceResult(at.toVector(), getBlockAt(at), null);
        }
        return null;
    }

    @Override
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double max, Predicate<? super Entity> filter) {
        return rayTraceEntities(start, direction, max, 0, filter);
    }

    /** The nearest entity whose box, widened by raySize, the ray enters within max. */
    @Override
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double max, double raySize, Predicate<? super Entity> filter) {
        Vector dir = direction.clone().normalize();
        EntityState best = null;
        double bestT = Double.MAX_VALUE;
        for (EntityState e : alive()) {
            if (filter != null && !filter.test(e.proxy)) continue;
            double hw = e.getWidth() / 2 + raySize;
            double[] lo = {e.location.getX() - hw, e.location.getY() - raySize, e.location.getZ() - hw};
            double[] hi = {e.location.getX() + hw, e.location.getY() + e.getHeight() + raySize, e.location.getZ() + hw};
            double[] o = {start.getX(), start.getY(), start.getZ()}, d = {dir.getX(), dir.getY(), dir.getZ()};
            double tMin = 0, tMax = max;
            for (int i = 0; i < 3 && tMin <= tMax; i++) {
                if (Math.abs(d[i]) < 1e-9) {
                    if (o[i] < lo[i] || o[i] > hi[i]) tMin = Double.MAX_VALUE;
                    continue;
                }
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
            }
            if (tMin <= tMax && tMin < bestT) {
                bestT = tMin;
                best = e;
            }
        }
        return best == null ? null : new RayTraceResult(start.toVector().add(dir.multiply(bestT)), null, best.proxy);
    }

    /** Damages living entities within 3 blocks by 5 and sets them on fire for 8 seconds. */
    @Override
    public LightningStrike strikeLightning(Location l) {
        LightningStrike bolt = spawn(l, LightningStrike.class);
        server.print("* lightning strikes at " + place(l));
        for (LivingEntity e : getLivingEntities()) {
            if (e.getLocation().distance(l) > 3) continue;
            e.damage(5, bolt);
            e.setFireTicks(Math.max(e.getFireTicks(), 160));
        }
        bolt.remove();
        return bolt;
    }

    @Override
    public LightningStrike strikeLightningEffect(Location l) {
        LightningStrike bolt = spawn(l, LightningStrike.class, b -> server.state(b).flag("effect", true));
        server.print("* lightning effect at " + place(l));
        bolt.remove();
        return bolt;
    }

    /** Breaks non-bedrock blocks within power when asked, each dropping as an item, and damages living entities within 2 × power that are not invulnerable. */
    @Override
    public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks) {
        server.print("* explosion at " + place(l) + " power " + power + (breakBlocks ? ", breaking blocks" : ""));
        if (breakBlocks) {
            int r = (int) Math.ceil(power);
            for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
                Block b = getBlockAt(l.getBlockX() + x, l.getBlockY() + y, l.getBlockZ() + z);
                Material type = b.getType();
                if (type == Material.BEDROCK || type.isAir() || b.getLocation().add(0.5, 0.5, 0.5).distance(l) > power) continue;
                // A broken block drops as an item, as the host's explosions drop them.
                b.setType(Material.AIR);
                spawn(b.getLocation().add(0.5, 0.5, 0.5), Item.class, i -> server.state(i).inventory.setItemInMainHand(new ItemStack(type)));
            }
        }
        for (LivingEntity e : getLivingEntities()) {
            // Damage uses straight-line distance only, with no check for blocks shielding the
            // entity as vanilla explosions make. For example, at 2 blocks from a power-4 blast,
            // impact is 0.75 and the damage is floor(0.65625 × 56 + 1) = 37.
            double impact = 1 - e.getLocation().distance(l) / (2 * power);
            if (impact > 0 && !e.isInvulnerable()) e.damage(Math.floor((impact * impact + impact) / 2 * 7 * 2 * power + 1));
        }
        return true;
    }

    /**
     * Unlike Paper, which sends the sound to nearby players, this stub only prints the sound and
     * place; volume and pitch are ignored.
     */
    @Override public void playSound(Location l, Sound sound, float volume, float pitch) { server.print("* sound " + sound + " at " + place(l)); }
    /**
     * Each overload here records only the particle type; location, count, offsets, extra and data
     * are dropped, and nothing reaches players as it would in Paper.
     */
    @Override public void spawnParticle(Particle p, Location l, int count) { particles.add(p); }
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz) { particles.add(p); }
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) { particles.add(p); }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, T data) { particles.add(p); }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra, T data) { particles.add(p); }

    static String place(Location l) { return String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", l.getX(), l.getY(), l.getZ()); }
}
