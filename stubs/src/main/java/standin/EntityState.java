// Stand-in for the Minecraft server API (Paper 1.21), written for this project: the state of one entity.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MainHand;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * The state of one entity of any type. The entity the plug-in sees is a java.lang.reflect.Proxy that
 * implements the interfaces of its EntityType (Player, ArmorStand, Arrow, Mob…) and sends each call to
 * the public method of this class with the same name and parameter types. A call with no such method
 * fails with UnsupportedOperationException naming it.
 */
public class EntityState implements InvocationHandler {
    private static final Map<Method, Method> DISPATCH = new ConcurrentHashMap<>();

    final StandinServer server;
    final EntityType type;
    final int id;
    final UUID uuid;
    final Entity proxy;
    StandinWorld world;
    Location location;
    Vector velocity = new Vector();
    boolean removed;
    String name;
    String customName;
    final Set<String> tags = new LinkedHashSet<>();
    final Map<String, Object> flags = new LinkedHashMap<>();
    int fireTicks;
    int freezeTicks;
    float fallDistance;
    boolean invulnerable;

    // living entities
    double health = 20;
    final Map<Attribute, AttributeImpl> attributes = new EnumMap<>(Attribute.class);
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    final InventoryImpl inventory = new InventoryImpl(41, null);
    int noDamageTicks;
    Player lastDamager;
    boolean dead;
    LivingEntity target;
    ProjectileSource shooter;
    Player owner;

    // players
    boolean online = true;
    boolean op;
    boolean sneaking;
    boolean sprinting;
    float walkSpeed = 0.2f;
    float flySpeed = 0.1f;
    boolean allowFlight;
    boolean flying;
    Scoreboard scoreboard;
    ViewImpl openView;
    final List<String> messages = new ArrayList<>();

    EntityState(StandinServer server, StandinWorld world, EntityType type, Location location, String name) {
        this.server = server;
        this.world = world;
        this.type = type;
        this.id = server.nextEntityId();
        this.uuid = UUID.randomUUID();
        this.location = location.clone();
        this.name = name;
        this.proxy = (Entity) Proxy.newProxyInstance(EntityState.class.getClassLoader(), Kinds.interfacesOf(type), this);
        if (proxy instanceof LivingEntity) {
            for (Attribute a : Attribute.values()) attributes.put(a, new AttributeImpl(a));
        }
        if (proxy instanceof Player) scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
                case "equals" -> self == args[0];
                case "hashCode" -> id;
                default -> type + "#" + id + (name == null ? "" : " " + name);
            };
        }
        Method target = DISPATCH.computeIfAbsent(method, m -> {
            try {
                return EntityState.class.getMethod(m.getName(), m.getParameterTypes());
            } catch (NoSuchMethodException e) {
                return m;
            }
        });
        if (target == method) {
            if (method.isDefault()) return InvocationHandler.invokeDefault(self, method, args);
            throw new UnsupportedOperationException("stand-in: " + method.getDeclaringClass().getSimpleName() + "." + method.getName());
        }
        try {
            return target.invoke(this, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // ---- Entity ----
    public UUID getUniqueId() { return uuid; }
    public int getEntityId() { return id; }
    public EntityType getType() { return type; }
    public String getName() { return name != null ? name : customName != null ? customName : Kinds.displayName(type); }
    public Server getServer() { return server; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return world; }
    public Vector getVelocity() { return velocity.clone(); }
    /**
     * Stores any vector as given, while the server throws IllegalArgumentException for a velocity
     * with an infinite or NaN part.
     */
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public double getHeight() { return Kinds.height(type) * scale(); }
    public double getWidth() { return Kinds.width(type) * scale(); }
    public void remove() { removed = true; world.entities.remove(this); }
    public boolean isDead() { return removed || dead; }
    public boolean isValid() { return !isDead() && (type != EntityType.PLAYER || online); }
    public Set<String> getScoreboardTags() { return tags; }
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public boolean removeScoreboardTag(String tag) { return tags.remove(tag); }
    public String getCustomName() { return customName; }
    public void setCustomName(String n) { customName = n; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean flag) { invulnerable = flag; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public int getFreezeTicks() { return freezeTicks; }
    public void setFreezeTicks(int ticks) { freezeTicks = ticks; }
    public float getFallDistance() { return fallDistance; }
    public void setFallDistance(float d) { fallDistance = d; }
    /**
     * Only asks whether the block 0.01 below the feet point is solid, while the server reports a
     * flag its collision code sets as the entity moves, so an entity resting on a block's edge
     * over air reads as not on ground here.
     */
    public boolean isOnGround() { return world.getBlockAt(location.clone().subtract(0, 0.01, 0)).getType().isSolid(); }
    public float getYaw() { return location.getYaw(); }

    /**
     * Always succeeds and fires no event, while for a player the server fires PlayerTeleportEvent
     * and returns false when it is cancelled.
     */
    public boolean teleport(Location to) {
        if (to.getWorld() instanceof StandinWorld w && w != world) {
            world.entities.remove(this);
            world = w;
            w.entities.add(this);
        }
        location = to.clone();
        location.setWorld(world);
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = new ArrayList<>();
        for (EntityState e : world.alive()) {
            if (e != this && e.overlaps(location.getX() - getWidth() / 2 - x, location.getY() - y, location.getZ() - getWidth() / 2 - z,
                    location.getX() + getWidth() / 2 + x, location.getY() + getHeight() + y, location.getZ() + getWidth() / 2 + z)) out.add(e.proxy);
        }
        return out;
    }

    /** Plain state setters the plug-in calls (custom name visibility, gravity, poses…), kept by name. */
    void flag(String key, Object value) { flags.put(key, value); }
    public void setCustomNameVisible(boolean v) { flag("customNameVisible", v); }
    public void setPersistent(boolean v) { flag("persistent", v); }
    public boolean isPersistent() { return !Boolean.FALSE.equals(flags.get("persistent")); }
    /** The horizontal face nearest to the yaw (0 south, 90 west, 180 north, 270 east). */
    public BlockFace getFacing() { return new BlockFace[] {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST}[Math.round(location.getYaw() / 90f) & 3]; }
    public void setGlowing(boolean v) { flag("glowing", v); }
    public void setSilent(boolean v) { flag("silent", v); }
    public void setGravity(boolean v) { flag("gravity", v); }
    public void setCollidable(boolean v) { flag("collidable", v); }
    public void setInvisible(boolean v) { flag("invisible", v); }
    public boolean isInvisible() { return Boolean.TRUE.equals(flags.get("invisible")); }
    public void setAI(boolean v) { flag("ai", v); }
    public boolean hasAI() { return !Boolean.FALSE.equals(flags.get("ai")); }
    public void setAware(boolean v) { flag("aware", v); }
    public boolean isAware() { return !Boolean.FALSE.equals(flags.get("aware")); }
    public void setArms(boolean v) { flag("arms", v); }
    public void setBasePlate(boolean v) { flag("basePlate", v); }
    public void setMarker(boolean v) { flag("marker", v); }
    public void setSmall(boolean v) { flag("small", v); }
    public void setBodyPose(EulerAngle v) { flag("bodyPose", v); }
    public void setHeadPose(EulerAngle v) { flag("headPose", v); }
    public void setLeftArmPose(EulerAngle v) { flag("leftArmPose", v); }
    public void setRightArmPose(EulerAngle v) { flag("rightArmPose", v); }
    public void setLeftLegPose(EulerAngle v) { flag("leftLegPose", v); }
    public void setRightLegPose(EulerAngle v) { flag("rightLegPose", v); }
    public void setImmovable(boolean v) { flag("immovable", v); }
    public void setNoPhysics(boolean v) { flag("noPhysics", v); }
    public void setMainHand(MainHand v) { flag("mainHand", v); }
    public void setDescription(Component v) { flag("description", v == null ? null : plain(v)); }
    public void setYield(float v) { flag("yield", v); }
    public float getYield() { return flags.get("yield") instanceof Float f ? f : 1f; }
    public void setIsIncendiary(boolean v) { flag("incendiary", v); }
    public boolean isIncendiary() { return Boolean.TRUE.equals(flags.get("incendiary")); }
    public boolean isEffect() { return Boolean.TRUE.equals(flags.get("effect")); }
    public ItemStack getItemStack() { return inventory.getItemInMainHand(); }

    // ---- LivingEntity ----
    public double getHealth() { return health; }
    public void setHealth(double h) {
        if (h < 0 || h > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + h + ")");
        health = h;
        if (h <= 0) die();
    }
    public double getMaxHealth() { return attributes.get(Attribute.MAX_HEALTH).getValue(); }
    public void setMaxHealth(double h) {
        attributes.get(Attribute.MAX_HEALTH).setBaseValue(h);
        health = Math.min(health, h);
    }
    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }
    double scale() { return attributes.containsKey(Attribute.SCALE) ? attributes.get(Attribute.SCALE).getValue() : 1; }
    /**
     * Players keep 1.62 even while sneaking, where the server lowers the eye; other types use 0.85
     * of their height.
     */
    public double getEyeHeight() { return (type == EntityType.PLAYER ? 1.62 : Kinds.height(type) * 0.85) * scale(); }
    public Location getEyeLocation() { return location.clone().add(0, getEyeHeight(), 0); }
    public void setNoDamageTicks(int t) { noDamageTicks = t; }
    public int getNoDamageTicks() { return noDamageTicks; }
    public EntityEquipment getEquipment() { return inventory; }
    /**
     * Names the last player that damaged the entity with no time limit, while the server forgets
     * that player some time after the hit, so a much later death still names the player here.
     */
    public LivingEntity getKiller() { return lastDamager; }
    public void setTarget(LivingEntity t) {
        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(proxy, t);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) target = event.getTarget();
    }
    public LivingEntity getTarget() { return target; }
    public void setOwner(Player p) { owner = p; }
    public Player getOwner() { return owner; }
    public void setTamed(boolean v) { flag("tamed", v); }
    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource s) { shooter = s; }
    public void playHurtAnimation(float yaw) { server.print("* " + describe() + " flinches"); }

    /**
     * Always replaces an effect of the same type and reports success; the server fires
     * EntityPotionEffectEvent, which can refuse the change, and merges with a present effect of
     * that type by amplifier and duration.
     */
    public boolean addPotionEffect(PotionEffect e) { effects.put(e.getType(), e); return true; }
    public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
    public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
    public PotionEffect getPotionEffect(PotionEffectType t) { return effects.get(t); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public void damage(double amount) { damage(amount, null); }

    /** Fires the damage event first (by entity when there is a source); a cancelled event does nothing. */
    public void damage(double amount, Entity source) {
        // Neither the invulnerable flag nor noDamageTicks is checked and no armour or effect
        // reduction applies: the event's damage comes straight off health, while the server
        // ignores or weakens such hits.
        if (isDead()) return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(proxy, amount) : new EntityDamageByEntityEvent(source, proxy, amount);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Object blame = source instanceof Projectile p && p.getShooter() != null ? p.getShooter() : source;
        if (blame instanceof Player p) lastDamager = p;
        health = Math.max(0, health - event.getDamage());
        server.print("* " + describe() + " takes " + fmt(event.getDamage()) + " damage" + (source == null ? "" : " from " + server.state(source).describe())
                + ", health " + fmt(health) + "/" + fmt(getMaxHealth()));
        if (health <= 0) die();
    }

    private void die() {
        if (dead) return;
        dead = true;
        // Drops are each non-air inventory item plus, for a non-player type whose name is also a
        // material, one such item, and a mob yields 5 experience; the server takes both from loot
        // tables and per-type rules.
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) if (item != null && !item.getType().isAir()) drops.add(item.clone());
        Material own = Material.matchMaterial(type.name());
        if (own != null && type != EntityType.PLAYER) drops.add(new ItemStack(own));
        EntityDeathEvent event = new EntityDeathEvent((LivingEntity) proxy, drops, proxy instanceof Mob ? 5 : 0);
        server.getPluginManager().callEvent(event);
        server.print("* " + describe() + " died, drops " + event.getDrops() + ", experience " + event.getDroppedExp());
        if (type != EntityType.PLAYER) remove();
    }

    public boolean hasLineOfSight(Entity other) {
        EntityState o = server.state(other);
        Location eye = getEyeLocation();
        Vector to = o.getEyeLocation().toVector().subtract(eye.toVector());
        double dist = to.length();
        return dist == 0 || world.rayTraceBlocks(eye, to, dist, FluidCollisionMode.NEVER, true) == null;
    }

    public RayTraceResult rayTraceBlocks(double max, FluidCollisionMode mode) {
        return world.rayTraceBlocks(getEyeLocation(), getEyeLocation().getDirection(), max, mode, false);
    }
    public Block getTargetBlockExact(int max) { return getTargetBlockExact(max, FluidCollisionMode.NEVER); }
    public Block getTargetBlockExact(int max, FluidCollisionMode mode) {
        RayTraceResult r = rayTraceBlocks(max, mode);
        return r == null ? null : r.getHitBlock();
    }

    /** The blocks along the look direction up to the first one that is not transparent (air when null). */
    public List<Block> getLineOfSight(Set<Material> transparent, int max) {
        List<Block> out = new ArrayList<>();
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.1);
        Block last = null;
        // Steps along the ray 0.1 block at a time instead of walking every block it crosses as the
        // server does, so a block the ray only clips at a corner can be skipped.
        for (int i = 0; i <= max * 10 && out.size() < max; i++, eye.add(step)) {
            Block b = eye.getBlock();
            if (b.equals(last)) continue;
            last = b;
            out.add(b);
            if (transparent == null ? !b.getType().isAir() : !transparent.contains(b.getType())) break;
        }
        return out;
    }

    public <T extends Projectile> T launchProjectile(Class<? extends T> kind) {
        Location eye = getEyeLocation();
        T projectile = world.spawn(eye, kind, null);
        server.state(projectile).shooter = (LivingEntity) proxy;
        projectile.setVelocity(eye.getDirection().multiply(Kinds.launchSpeed(server.state(projectile).type)));
        return projectile;
    }

    // ---- Player ----
    public boolean isOnline() { return online; }
    public boolean isOp() { return op; }
    public boolean hasPermission(String node) { return server.hasPermission(this, node); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean v) { sneaking = v; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    public float getWalkSpeed() { return walkSpeed; }
    public void setWalkSpeed(float v) { walkSpeed = checkSpeed(v); }
    public float getFlySpeed() { return flySpeed; }
    public void setFlySpeed(float v) { flySpeed = checkSpeed(v); }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean v) {
        if (!v && flying) flying = false;
        allowFlight = v;
    }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean v) {
        if (v && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = v;
    }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Fires no InventoryOpenEvent and no close event for a view already open, unlike the server;
     * closeInventory likewise just clears the view without InventoryCloseEvent.
     */
    public InventoryView openInventory(Inventory inv) {
        openView = new ViewImpl((Player) proxy, (InventoryImpl) inv);
        return openView;
    }
    public InventoryView getOpenInventory() { return openView; }
    public void closeInventory() { openView = null; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard s) { scoreboard = s; }
    public PlayerProfile getPlayerProfile() { return () -> name; }
    public void playSound(Location at, Sound sound, float volume, float pitch) { server.print(name + " hears " + sound); }

    public void sendMessage(String message) { receive(" << ", message); }
    public void sendMessage(Component message) { receive(" << ", plain(message)); }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                StringBuilder text = new StringBuilder();
                for (BaseComponent c : components) text.append(c.toLegacyText());
                receive(position == ChatMessageType.ACTION_BAR ? " [bar] " : " << ", text.toString());
            }
        };
    }

    void receive(String channel, String text) {
        String line = ChatColor.stripColor(text);
        messages.add(channel.trim() + " " + line);
        server.print(getName() + channel + line);
    }

    // ---- the host's own ----
    String describe() { return type == EntityType.PLAYER ? name : Kinds.displayName(type) + "#" + id; }

    void tick() {
        if (fireTicks > 0) fireTicks--;
        effects.replaceAll((t, e) -> e.getDuration() == Integer.MAX_VALUE || e.getDuration() < 0 ? e : e.withDuration(e.getDuration() - 1));
        effects.values().removeIf(e -> e.getDuration() == 0);
        if (noDamageTicks > 0) noDamageTicks--;
    }

    boolean overlaps(double x1, double y1, double z1, double x2, double y2, double z2) {
        double hw = getWidth() / 2;
        return location.getX() + hw >= x1 && location.getX() - hw <= x2 && location.getY() + getHeight() >= y1 && location.getY() <= y2
                && location.getZ() + hw >= z1 && location.getZ() - hw <= z2;
    }

    private static float checkSpeed(float v) {
        if (v < -1 || v > 1) throw new IllegalArgumentException(v + " is too high");
        return v;
    }

    static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
    static String fmt(double d) { return String.format(java.util.Locale.ROOT, "%.2f", d); }
}
