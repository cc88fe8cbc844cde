/*
 * Drives each skill through a Host built from a one-skill class file, then checks the world, the
 * caster and the recorded output. Most skills run through cast(); the sprint-triggered ones run
 * when sprint is toggled on. The expected numbers assume the caster starts at 0.5 64 0.5 facing
 * positive z, with ground at y 63, so "ahead" means larger z. Each Host is closed by
 * try-with-resources, so no world state carries from one test into the next. The helpers only
 * read: bar looks for action-bar lines, velocity compares a rounded vector and entities filters
 * the world's entities by type.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mannequin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 20, second part: each skill handler reached through its registry name in a class file. */
class SkillsBTest {

    /**
     * Action-bar text is recorded with a "[bar] " prefix, unlike the "<< " chat lines other tests
     * look for; on failure the assertion prints everything Steve was told.
     */
    private static void bar(Host h, String text) { assertTrue(h.messages(h.steve).contains("[bar] " + text), h.said(h.steve)); }

    /**
     * Each component is rounded to three places before comparing, so computed speeds such as 1.6 *
     * 10 / sqrt(104) can match; expected values are only rounded where the caller passes them
     * through round.
     */
    private static void velocity(Host h, double x, double y, double z) {
        Vector v = h.steve.getVelocity();
        assertEquals(List.of(x, y, z), List.of(round(v.getX()), round(v.getY()), round(v.getZ())), h.output());
    }

    /**
     * Going through a long also turns -0.0 into 0.0, which matters because List.equals compares
     * Double values with Double.equals, where -0.0 and 0.0 differ; for example 1.5689 becomes 1569
     * and then 1.569.
     */
    private static double round(double d) { return Math.round(d * 1000) / 1000.0; }

    private static List<Entity> entities(Host h, Class<?> kind) {
        // isInstance also keeps subtypes, and the list follows the world's own order, so callers
        // use get(0) only where a single match is expected.
        return h.server.getWorld().getEntities().stream().filter(kind::isInstance).toList();
    }

    @Test
    void shadowstep() throws Exception {
        try (Host h = Host.withSkill("shadowstep")) {
            // Nothing is spawned yet, so the cast finds no target and only reports it.
            h.cast();
            bar(h, "No target in sight.");
            h.spawn(EntityType.ZOMBIE, 0.5, 6.5);
            h.cast();
            // toVector drops world, yaw and pitch, so only the landing point counts: z 5.0, which
            // is 1.5 short of the zombie at 6.5.
            assertEquals(new Location(h.server.getWorld(), 0.5, 64, 5.0).toVector(), h.steve.getLocation().toVector());
            bar(h, "Behind Zombie!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void shockwaveslam() throws Exception {
        try (Host h = Host.withSkill("shockwaveslam")) {
            LivingEntity near = h.spawn(EntityType.ZOMBIE, 0.5, 3.5), far = h.spawn(EntityType.ZOMBIE, 0.5, 7.5);
            // No cast here: toggling sprint on triggers the skill. The zombie 3 blocks ahead loses
            // 7 health and is thrown 0.65 up and 0.95 forward, while the one 7 blocks ahead and
            // the caster keep 20.
            h.server.sprint(h.steve, true);
            assertEquals(13, near.getHealth());
            assertEquals(new Vector(0, 0.65, 0.95), near.getVelocity());
            assertEquals(20, far.getHealth());
            assertEquals(20, h.steve.getHealth());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void grapplehook() throws Exception {
        try (Host h = Host.withSkill("grapplehook")) {
            // The first cast faces only air, so the velocity stays zero.
            h.cast();
            bar(h, "Nothing to hook.");
            velocity(h, 0, 0, 0);
            h.setBlock(0, 65, 10, Material.STONE);
            // From the feet at 0.5 64 0.5 the hook point is 2 up and 10 ahead, a distance of
            // sqrt(104), about 10.198, so the forward speed is 1.6 * 10 / 10.198, about 1.569.
            h.cast();
            // Pulled towards 0.5 66 10.5 at 1.6, lift fixed at 0.55.
            velocity(h, 0, 0.55, round(1.6 * 10 / Math.sqrt(104)));
            bar(h, "Grapple!");
            assertTrue(h.output().contains("Steve hears ENTITY_FISHING_BOBBER_RETRIEVE"));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void wallrun() throws Exception {
        try (Host h = Host.withSkill("wallrun")) {
            // With no solid block beside the caster the cast fails.
            h.cast();
            bar(h, "No wall nearby.");
            // Two stacked stones at x 1 form the wall, level with the caster's feet and the block
            // above.
            h.setBlock(1, 64, 0, Material.STONE);
            h.setBlock(1, 65, 0, Material.STONE);
            h.cast();
            bar(h, "Wall run!");
            // While the wall run lasts, a move along the wall keeps Steve going up and forward.
            h.server.move(h.steve, h.steve.getLocation());
            // Expected push is 0.16 up and 0.22 along z, the facing direction.
            velocity(h, 0, 0.16, 0.22);
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void dash() throws Exception {
        try (Host h = Host.withSkill("dash")) {
            // A flat push of 2.5 along the facing, with no lift.
            h.cast();
            velocity(h, 0, 0, 2.5);
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void decoy() throws Exception {
        try (Host h = Host.withSkill("decoy")) {
            h.cast();
            // get(0) is used here because only one decoy exists after the first cast.
            Mannequin decoy = (Mannequin) entities(h, Mannequin.class).get(0);
            // The decoy carries the caster's name and a fixed tag, and stands exactly where the
            // caster does; Location.equals also compares yaw and pitch, so facing must match too.
            assertEquals("Steve", decoy.getCustomName());
            assertTrue(decoy.getScoreboardTags().contains("abilityclass_decoy"));
            assertEquals(h.steve.getLocation(), decoy.getLocation());
            bar(h, "Decoy placed!");
            assertTrue(h.playedEffects());
            // These three casts make four decoys in total.
            h.cast();
            h.cast();
            h.cast();
            // decoy.max-active 3: the fourth removes the first.
            assertEquals(3, entities(h, Mannequin.class).size());
            assertTrue(decoy.isDead());
            // After 160 ticks every decoy has expired, so the world holds none.
            h.server.tick(160);
            assertEquals(List.of(), entities(h, Mannequin.class));
        }
        // A second Host with decoy_type set checks that an armor stand is placed instead and is
        // not saved with the world.
        try (Host h = Host.withSkill("decoy", "decoy_type: ARMOR_STAND")) {
            h.cast();
            assertFalse(entities(h, org.bukkit.entity.ArmorStand.class).get(0).isPersistent());
        }
    }

    @Test
    void effects() throws Exception {
        // The second effect entry has an unknown type; the cast still applies speed for 100 ticks
        // at amplifier 1 and shows its message.
        try (Host h = Host.withSkill("effects", "effects:", "  - {type: speed, duration: 100, amplifier: 1}", "  - {type: nothing}")) {
            h.cast();
            PotionEffect speed = h.steve.getPotionEffect(PotionEffectType.SPEED);
            assertEquals(List.of(100, 1), List.of(speed.getDuration(), speed.getAmplifier()));
            bar(h, "Effects applied!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void explosion() throws Exception {
        try (Host h = Host.withSkill("explosion")) {
            // A zombie two blocks ahead is in the blast; the caster is then checked to keep full
            // health and not stay invulnerable.
            LivingEntity mob = h.spawn(EntityType.ZOMBIE, 0.5, 2.5);
            h.cast();
            // The ground under the caster's feet is blown away.
            assertEquals(Material.AIR, h.block(0, 63, 0));
            assertTrue(mob.getHealth() < 20, h.output());
            assertEquals(20, h.steve.getHealth());
            assertFalse(h.steve.isInvulnerable());
            assertTrue(h.playedEffects());
            // This dirt is set after the blast and before the restore; the last assertion shows
            // the restore leaves it in place.
            h.setBlock(1, 63, 0, Material.DIRT);
            // The cleared blocks drop nothing, since they come back.
            assertEquals(List.of(), entities(h, org.bukkit.entity.Item.class));
            // 60 ticks later the grass and stone under the caster are back.
            h.server.tick(60);
            assertEquals(Material.GRASS_BLOCK, h.block(0, 63, 0));
            assertEquals(Material.STONE, h.block(0, 62, 0));
            assertEquals(Material.DIRT, h.block(1, 63, 0));
        }
    }

    @Test
    void fireball() throws Exception {
        try (Host h = Host.withSkill("fireball")) {
            h.cast();
            // The fireball flies at 2 along z, keeps the caster as shooter, explodes with yield
            // 1.5 and sets fire; the cast reports in a chat line starting "<< " rather than on the
            // action bar.
            Fireball ball = (Fireball) entities(h, Fireball.class).get(0);
            assertEquals(h.steve, ball.getShooter());
            assertEquals(new Vector(0, 0, 2), ball.getVelocity());
            assertEquals(1.5f, ball.getYield());
            assertTrue(ball.isIncendiary());
            assertTrue(h.messages(h.steve).contains("<< Fireball! (cooldown 0s)"), h.said(h.steve));
            assertTrue(h.output().contains("* sound ENTITY_ENDER_DRAGON_SHOOT"));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void fireline() throws Exception {
        try (Host h = Host.withSkill("fireline")) {
            // A two-high stone wall at z 3 and a hole in the ground at z 5 test how the line
            // crosses obstacles.
            h.setBlock(0, 64, 3, Material.STONE);
            h.setBlock(0, 65, 3, Material.STONE);
            h.setBlock(0, 63, 5, Material.AIR);
            h.cast();
            // Fire lies at y 64 on each listed z, including z 4 and 6 beyond the wall.
            for (int z : new int[] {1, 2, 4, 6}) assertEquals(Material.FIRE, h.block(0, 64, z), "z " + z);
            assertEquals(Material.STONE, h.block(0, 65, 3));
            // Over the hole the fire drops into the emptied block at y 63.
            assertEquals(Material.FIRE, h.block(0, 63, 5));
            bar(h, "Line of fire!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void flamewave() throws Exception {
        try (Host h = Host.withSkill("flamewave")) {
            LivingEntity front = h.spawn(EntityType.ZOMBIE, 0.5, 4.5), behind = h.spawn(EntityType.ZOMBIE, 0.5, -3.5);
            // Triggered by sprinting. The zombie 4 blocks ahead loses 6 health, burns for 60 ticks
            // and is pushed 0.18 up and 0.45 forward; the one 4 blocks behind is untouched.
            h.server.sprint(h.steve, true);
            assertEquals(14, front.getHealth());
            assertEquals(60, front.getFireTicks());
            assertEquals(new Vector(0, 0.18, 0.45), front.getVelocity());
            assertEquals(20, behind.getHealth());
            assertEquals(0, behind.getFireTicks());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void flameaura() throws Exception {
        try (Host h = Host.withSkill("flameaura")) {
            // Only the zombie 2 blocks away catches fire, for 60 ticks; the one 6 away and the
            // caster do not.
            LivingEntity near = h.spawn(EntityType.ZOMBIE, 0.5, 2.5), far = h.spawn(EntityType.ZOMBIE, 0.5, 6.5);
            h.cast();
            assertEquals(60, near.getFireTicks());
            assertEquals(0, far.getFireTicks());
            assertEquals(0, h.steve.getFireTicks());
            bar(h, "Flame aura!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void flamecircle() throws Exception {
        try (Host h = Host.withSkill("flamecircle")) {
            // With the ground removed at -2 63 1, the block above it stays air.
            h.setBlock(-2, 63, 1, Material.AIR);
            h.cast();
            assertEquals(Material.FIRE, h.block(4, 64, 1));
            assertEquals(Material.FIRE, h.block(1, 64, 4));
            assertEquals(Material.FIRE, h.block(0, 64, -2));
            assertEquals(Material.AIR, h.block(-2, 64, 1));
            // The caster's own block stays free of fire.
            assertEquals(Material.AIR, h.block(0, 64, 0));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void freeze() throws Exception {
        try (Host h = Host.withSkill("freeze")) {
            // The zombie 2 away gets slowness at amplifier 2 for 40 ticks plus resistance at
            // amplifier 1; the one 5 away and the caster get nothing.
            LivingEntity near = h.spawn(EntityType.ZOMBIE, 0.5, 2.5), far = h.spawn(EntityType.ZOMBIE, 0.5, 5.5);
            h.cast();
            assertEquals(List.of(40, 2), List.of(near.getPotionEffect(PotionEffectType.SLOWNESS).getDuration(), near.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier()));
            assertEquals(1, near.getPotionEffect(PotionEffectType.RESISTANCE).getAmplifier());
            assertEquals(List.of(), far.getActivePotionEffects());
            assertEquals(List.of(), h.steve.getActivePotionEffects());
            bar(h, "Enemies frozen!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void fluidwalker() throws Exception {
        // duration: 1 is one second, 20 ticks, which the later tick counts step past.
        try (Host h = Host.withSkill("fluidwalker", "duration: 1")) {
            h.setBlock(0, 63, 0, Material.WATER);
            h.setBlock(1, 63, 1, Material.LAVA);
            h.setBlock(-1, 63, 0, Material.MAGMA_BLOCK);
            h.setBlock(0, 63, 2, Material.WATER);
            // Water becomes ice while lava and magma become obsidian; the water at 0 63 2, two
            // blocks ahead, stays water.
            h.cast();
            h.server.tick(1);
            assertEquals(Material.ICE, h.block(0, 63, 0));
            assertEquals(Material.OBSIDIAN, h.block(1, 63, 1));
            assertEquals(Material.OBSIDIAN, h.block(-1, 63, 0));
            assertEquals(Material.WATER, h.block(0, 63, 2));
            assertTrue(h.playedEffects());
            // After one second the walk ends.
            h.server.tick(24);
            // By now 25 ticks have passed since the cast, more than 20, so water put back under
            // the caster is still water 8 ticks later.
            h.setBlock(0, 63, 0, Material.WATER);
            h.server.tick(8);
            assertEquals(Material.WATER, h.block(0, 63, 0));
        }
    }

    @Test
    void ghastfireball() throws Exception {
        try (Host h = Host.withSkill("ghastfireball")) {
            h.cast();
            // Unlike the fireball skill this one has yield 1 and sets no fire; only its forward
            // direction is checked.
            Fireball ball = (Fireball) entities(h, Fireball.class).get(0);
            assertEquals(h.steve, ball.getShooter());
            assertEquals(1f, ball.getYield());
            assertFalse(ball.isIncendiary());
            assertTrue(ball.getVelocity().getZ() > 0);
            assertTrue(h.output().contains("* sound ENTITY_GHAST_SHOOT"));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void grapple() throws Exception {
        try (Host h = Host.withSkill("grapple")) {
            h.cast();
            // No target block is needed here: the push is a fixed 1 up and 2 forward.
            velocity(h, 0, 1, 2);
            assertTrue(h.output().contains("* sound ENTITY_WARDEN_SONIC_BOOM"));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void growself() throws Exception {
        try (Host h = Host.withSkill("growself")) {
            h.cast();
            // Scale doubles to 2.0 and returns to 1.0 after 100 ticks.
            assertEquals(2.0, h.steve.getAttribute(Attribute.SCALE).getBaseValue());
            bar(h, "You grow!");
            assertTrue(h.playedEffects());
            h.server.tick(100);
            assertEquals(1.0, h.steve.getAttribute(Attribute.SCALE).getBaseValue());
        }
    }

    @Test
    void heal() throws Exception {
        try (Host h = Host.withSkill("heal", "heal: 6")) {
            // From 10, one cast gives 16; the second would reach 22 but ends at 20, the caster's
            // maximum.
            h.steve.setHealth(10);
            h.cast();
            assertEquals(16, h.steve.getHealth());
            bar(h, "Healed 6.0 health!");
            assertTrue(h.playedEffects());
            h.cast();
            assertEquals(20, h.steve.getHealth());
        }
    }

    @Test
    void icewall() throws Exception {
        try (Host h = Host.withSkill("icewall")) {
            // A stone already at 1 65 2 is kept, so the wall only fills empty blocks.
            h.setBlock(1, 65, 2, Material.STONE);
            h.cast();
            // The wall is 3 wide and 3 high, x -1 to 1 and y 64 to 66, two blocks ahead at z 2,
            // and nothing is placed at y 67.
            for (int x = -1; x <= 1; x++) {
                for (int y = 64; y <= 66; y++) {
                    assertEquals(x == 1 && y == 65 ? Material.STONE : Material.PACKED_ICE, h.block(x, y, 2), x + " " + y);
                }
            }
            assertEquals(Material.AIR, h.block(0, 67, 2));
            bar(h, "Ice wall!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void invisibility() throws Exception {
        try (Host h = Host.withSkill("invisibility")) {
            h.cast();
            PotionEffect effect = h.steve.getPotionEffect(PotionEffectType.INVISIBILITY);
            // Invisibility lasts 100 ticks at amplifier 0.
            assertEquals(List.of(100, 0), List.of(effect.getDuration(), effect.getAmplifier()));
            bar(h, "You vanish!");
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void launch() throws Exception {
        try (Host h = Host.withSkill("launch")) {
            h.cast();
            // Launch gives 0.8 up and 1.5 forward.
            velocity(h, 0, 0.8, 1.5);
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void lavawalker() throws Exception {
        try (Host h = Host.withSkill("lavawalker")) {
            // Only the lava and the magma turn to obsidian; the water is left as it is.
            h.setBlock(0, 63, 0, Material.LAVA);
            h.setBlock(1, 63, -1, Material.MAGMA_BLOCK);
            h.setBlock(-1, 63, 1, Material.WATER);
            h.cast();
            h.server.tick(1);
            assertEquals(Material.OBSIDIAN, h.block(0, 63, 0));
            assertEquals(Material.OBSIDIAN, h.block(1, 63, -1));
            assertEquals(Material.WATER, h.block(-1, 63, 1));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void leap() throws Exception {
        try (Host h = Host.withSkill("leap")) {
            h.cast();
            // More lift than forward: 1.1 up, 0.6 ahead, with the horse jump sound.
            velocity(h, 0, 1.1, 0.6);
            assertTrue(h.output().contains("Steve hears ENTITY_HORSE_JUMP"));
            bar(h, "Leap!");
            assertTrue(h.playedEffects());
        }
    }
}
