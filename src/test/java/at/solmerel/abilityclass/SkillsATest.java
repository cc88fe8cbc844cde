/*
 * Tests one skill handler per test by building a class file with just that skill, casting it
 * through the test host, and checking its effect in the world: blocks, velocities, potion effects,
 * health, positions, action-bar text and the host's output. Targets are usually zombies placed
 * ahead of the player along +z, and time moves forward only through explicit ticks. Every test
 * also checks that the skill's configured particle and sound were played.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 20, first half: each skill handler reached through its registry name in a class file. */
class SkillsATest {

    /**
     * Locale.ROOT fixes the decimal point to a dot. Turning "-0.00" into "0.00" lets a tiny
     * negative component match an expected zero.
     */
    private static String xyz(Vector v) { return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.getX(), v.getY(), v.getZ()).replace("-0.00", "0.00"); }

    private static int amp(LivingEntity e, PotionEffectType type) {
        PotionEffect p = e.getPotionEffect(type);
        // -1 marks a missing effect, so it is not mixed up with amplifier 0 (level I).
        return p == null ? -1 : p.getAmplifier();
    }

    /** The plug-in's log, which names an exception a handler threw. */
    private static String log(Host h) { return String.join("\n", h.server.getLog()); }

    private static Player alexAt(Host h, double z) {
        Player alex = h.join("Alex", false);
        // The second player stands on the z axis ahead of the caster, at the distance the test
        // passes in.
        alex.teleport(h.at(0.5, 64, z));
        return alex;
    }

    @Test
    void airwalk() throws Exception {
        try (Host h = Host.withSkill("airwalk", "duration: 5")) {
            // At y=70 the glass platform appears at y=69, under the feet.
            h.steve.teleport(h.at(0.5, 70, 0.5));
            h.server.sneak(h.steve, true);
            h.cast();
            h.server.tick(1);
            // Glass at (1, 69, -1), off the block the player stands over, shows the platform is
            // wider than one block.
            assertEquals(Material.LIGHT_GRAY_STAINED_GLASS, h.block(1, 69, -1));
            assertTrue(h.messages(h.steve).contains("[bar] Walking on air"), h.said(h.steve));
            h.server.sneak(h.steve, false);
            h.server.tick(4);
            // Four ticks after sneaking stops, the glass is gone.
            assertEquals(Material.AIR, h.block(0, 69, 0));
            // The first cast's duration timer does not end a second session.
            h.server.sneak(h.steve, true);
            h.cast();
            // 1 + 4 + 97 = 102 ticks have passed since the first 5-second (100-tick) cast. The
            // glass still stands, so that earlier timer did not end the new session.
            h.server.tick(97);
            assertEquals(Material.LIGHT_GRAY_STAINED_GLASS, h.block(0, 69, 0));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void airrunner() throws Exception {
        try (Host h = Host.withSkill("airrunner", "duration: 1")) {
            h.steve.teleport(h.at(0.5, 70, 0.5));
            h.cast();
            h.server.tick(1);
            assertEquals(Material.LIGHT_GRAY_STAINED_GLASS, h.block(0, 69, 0));
            assertTrue(h.messages(h.steve).contains("[bar] Air runner: 1s"), h.said(h.steve));
            // A 1-second duration is 20 ticks. After 1 + 22 ticks the glass below is removed.
            h.server.tick(22);
            assertEquals(Material.AIR, h.block(0, 69, 0));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void airdash() throws Exception {
        try (Host h = Host.withSkill("airdash")) {
            h.steve.setFallDistance(5);
            h.cast();
            // The dash is 1.8 along the facing (+z), with no vertical part, and it clears the 5
            // blocks of fall distance.
            assertEquals("0.00 0.00 1.80", xyz(h.steve.getVelocity()));
            assertEquals(0, h.steve.getFallDistance());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void attribute_buff() throws Exception {
        try (Host h = Host.withSkill("attribute_buff", "buffs:", "  - {attribute: ARMOR, amount: 4, duration: 1}")) {
            h.cast();
            assertEquals(4, h.steve.getAttribute(Attribute.ARMOR).getValue());
            assertTrue(h.messages(h.steve).contains("[bar] Buff applied!"), h.said(h.steve));
            // Duration 1 is one second. After 20 ticks the armor buff of 4 is gone and armor is
            // back to 0.
            h.server.tick(20);
            assertEquals(0, h.steve.getAttribute(Attribute.ARMOR).getValue());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void aura() throws Exception {
        try (Host h = Host.withSkill("aura")) {
            Player alex = alexAt(h, 2.5);
            h.cast();
            // Strength amplifier 1 on the caster. The player 2.5 blocks ahead is pushed 1.3
            // forward and 0.4 up.
            assertEquals(1, amp(h.steve, PotionEffectType.STRENGTH));
            assertEquals("0.00 0.40 1.30", xyz(alex.getVelocity()));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void beam() throws Exception {
        try (Host h = Host.withSkill("beam")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 4.5);
            h.cast();
            // 20 health minus the beam's 6.0 damage gives 14. The plug-in log is the failure
            // message, so a handler exception shows up there.
            assertEquals(14, z.getHealth(), log(h));
            assertTrue(h.messages(h.steve).contains("[bar] Beam hit Zombie for 6.0 damage!"), h.said(h.steve));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void blazefly() throws Exception {
        try (Host h = Host.withSkill("blazefly")) {
            h.cast();
            // The caster is launched 1 up and 2 forward, gets Levitation amplifier 1, and fires a
            // small fireball of their own.
            assertEquals("0.00 1.00 2.00", xyz(h.steve.getVelocity()));
            assertEquals(1, amp(h.steve, PotionEffectType.LEVITATION));
            assertTrue(h.server.getWorld().getEntities().stream()
                    .anyMatch(e -> e instanceof SmallFireball f && h.steve.equals(f.getShooter())));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void blindness() throws Exception {
        try (Host h = Host.withSkill("blindness")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 3.5);
            h.cast();
            // Blindness lasts 60 ticks, three seconds.
            assertEquals(60, z.getPotionEffect(PotionEffectType.BLINDNESS).getDuration());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void blink() throws Exception {
        try (Host h = Host.withSkill("blink")) {
            h.server.getWorld().getBlockAt(0, 65, 5).setType(Material.STONE);
            h.server.getWorld().getBlockAt(0, 66, 5).setType(Material.STONE);
            h.cast();
            // Stone at y 65 and 66 on the target column puts the landing on top at y 67.
            assertEquals("0.50 67.00 5.50", xyz(h.steve.getLocation().toVector()));
            // Cave air is air, and the view is kept.
            h.steve.teleport(h.at(0.5, 64, 0.5).setYaw(3));
            h.setBlock(0, 66, 5, Material.CAVE_AIR);
            h.cast();
            // With y 66 set to cave air, the landing drops to y 66, and the yaw of 3 survives the
            // teleport.
            assertEquals("0.50 66.00 5.50", xyz(h.steve.getLocation().toVector()));
            assertEquals(3, h.steve.getLocation().getYaw());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void blockwall() throws Exception {
        try (Host h = Host.withSkill("blockwall")) {
            // Cave air inside the wall area is filled like plain air.
            h.setBlock(0, 65, 2, Material.CAVE_AIR);
            h.cast();
            // The wall is 3 by 3 at z=2, with x from -1 to 1 and y from 64 to 66. After 100 ticks
            // every block is air again.
            for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) assertEquals(Material.OAK_PLANKS, h.block(x, y, 2));
            h.server.tick(100);
            for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) assertEquals(Material.AIR, h.block(x, y, 2));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void bounce() throws Exception {
        try (Host h = Host.withSkill("bounce")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 2.5);
            z.setVelocity(new Vector(1, 0, 0));
            h.steve.setVelocity(new Vector(0.5, 0, 0));
            h.cast();
            // The caster keeps their x velocity of 0.5 and gets 1.2 up. The zombie's x velocity of
            // 1 is replaced, leaving only the 1.2 lift.
            assertEquals("0.50 1.20 0.00", xyz(h.steve.getVelocity()));
            assertEquals("0.00 1.20 0.00", xyz(z.getVelocity()));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void cloneswap() throws Exception {
        // The class has cloneswap on sneak and decoy on sprint, so sprinting first places a decoy
        // and sneaking later swaps with it.
        try (Host h = Host.start("test", Host.oneSkill("cloneswap", "type: SNEAK", "particle: ELECTRIC_SPARK\nsound: UI_BUTTON_CLICK")
                + "  d:\n    skill: decoy\n    cooldown: 0\n    trigger: {type: SPRINT}\n")) {
            h.steve = h.join("Steve", true);
            h.run(h.steve, "/ability class test");
            h.server.sprint(h.steve, true);
            h.steve.teleport(h.at(5.5, 64, 5.5));
            h.server.sneak(h.steve, true);
            Entity decoy = h.server.getWorld().getEntities().stream()
                    .filter(e -> e.getScoreboardTags().contains("abilityclass_decoy")).findFirst().orElseThrow();
            // The decoy was placed at the start point. After the swap, the caster is back there
            // and the decoy stands where the caster was.
            assertEquals("0.50 64.00 0.50", xyz(h.steve.getLocation().toVector()));
            assertEquals("5.50 64.00 5.50", xyz(decoy.getLocation().toVector()));
            assertTrue(h.messages(h.steve).contains("[bar] Swapped with your decoy!"), h.said(h.steve));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void chainlightning() throws Exception {
        try (Host h = Host.withSkill("chainlightning")) {
            LivingEntity first = h.spawn(EntityType.ZOMBIE, 0.5, 4.5);
            LivingEntity second = h.spawn(EntityType.ZOMBIE, 3.5, 4.5);
            h.cast();
            // Each zombie loses 5 (20 to 15). The chain jumps 3 blocks sideways, where the
            // lightning effect is printed.
            assertEquals(15, first.getHealth(), log(h));
            assertEquals(15, second.getHealth());
            assertTrue(h.output().contains("* lightning effect at 3.5 64.0 4.5"), h.output());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void cleanse() throws Exception {
        try (Host h = Host.withSkill("cleanse")) {
            h.steve.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 0));
            h.steve.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 0));
            h.cast();
            // Only the harmful effect is removed. Speed stays.
            assertFalse(h.steve.hasPotionEffect(PotionEffectType.POISON));
            assertTrue(h.steve.hasPotionEffect(PotionEffectType.SPEED));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void earthprison() throws Exception {
        try (Host h = Host.withSkill("earthprison")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 4.5);
            h.cast();
            // 3 damage, Slowness amplifier 7 and Weakness amplifier 1. A stone block appears
            // beside the zombie at z=5, and after 40 ticks it is gone.
            assertEquals(17, z.getHealth(), log(h));
            assertEquals(7, amp(z, PotionEffectType.SLOWNESS));
            assertEquals(1, amp(z, PotionEffectType.WEAKNESS));
            assertEquals(Material.STONE, h.block(-1, 64, 5));
            h.server.tick(40);
            assertEquals(Material.AIR, h.block(-1, 64, 5));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void earthspike() throws Exception {
        try (Host h = Host.withSkill("earthspike")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 4.5);
            h.cast();
            h.server.tick(10);
            // The spike lands within 10 ticks and takes at least 6 health.
            assertTrue(z.getHealth() <= 14, h.output());
            assertTrue(h.messages(h.steve).contains("[bar] Earth spike!"), h.said(h.steve));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void gravityfield() throws Exception {
        try (Host h = Host.withSkill("gravityfield")) {
            LivingEntity near = h.spawn(EntityType.ZOMBIE, 0.5, 5.5);
            LivingEntity far = h.spawn(EntityType.ZOMBIE, 0.5, 10.5);
            h.cast();
            // The zombie 5 blocks away is pulled toward the caster (-z) with a 0.25 lift. The one
            // at 10 blocks is outside the field and is not moved.
            assertEquals("0.00 0.25 -1.15", xyz(near.getVelocity()));
            assertEquals("0.00 0.00 0.00", xyz(far.getVelocity()));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void silence() throws Exception {
        try (Host h = Host.withSkill("silence")) {
            Player alex = alexAt(h, 3.5);
            h.cast();
            assertTrue(h.messages(alex).contains("[bar] You are silenced!"), h.said(alex));
            // The silenced player and the caster each get their own action-bar line.
            assertTrue(h.messages(h.steve).contains("[bar] Alex silenced!"), h.said(h.steve));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void swapplaces() throws Exception {
        try (Host h = Host.withSkill("swapplaces")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 4.5);
            // Not through a wall.
            h.setBlock(0, 65, 2, Material.STONE);
            h.cast();
            assertEquals("0.50 64.00 0.50", xyz(h.steve.getLocation().toVector()));
            h.setBlock(0, 65, 2, Material.AIR);
            h.cast();
            assertEquals("0.50 64.00 4.50", xyz(h.steve.getLocation().toVector()));
            // After a swap the positions are exchanged, and the zombie gets Slowness amplifier 1.
            assertEquals("0.50 64.00 0.50", xyz(z.getLocation().toVector()));
            assertEquals(1, amp(z, PotionEffectType.SLOWNESS));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void meteor() throws Exception {
        try (Host h = Host.withSkill("meteor")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 6.5);
            h.cast();
            assertTrue(h.messages(h.steve).contains("[bar] Meteor incoming!"), h.said(h.steve));
            h.server.tick(40);
            // The meteor lands 40 ticks after the cast, on the zombie's spot, with power 2.2. The
            // zombie dies and fire is left at (1, 63, 7).
            assertTrue(h.output().contains("* explosion at 0.5 64.0 6.5 power 2.2"), h.output());
            assertTrue(z.isDead());
            assertEquals(Material.FIRE, h.block(1, 63, 7));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void timestop() throws Exception {
        try (Host h = Host.withSkill("timestop")) {
            LivingEntity near = h.spawn(EntityType.ZOMBIE, 0.5, 3.5);
            LivingEntity far = h.spawn(EntityType.ZOMBIE, 0.5, 10.5);
            near.setVelocity(new Vector(1, 0, 0));
            h.cast();
            // The zombie 3 blocks away gets Slowness amplifier 20 and Jump Boost amplifier 250,
            // and its velocity is zeroed. The one at 10 blocks is untouched.
            assertEquals(20, amp(near, PotionEffectType.SLOWNESS));
            assertEquals(250, amp(near, PotionEffectType.JUMP_BOOST));
            assertEquals("0.00 0.00 0.00", xyz(near.getVelocity()));
            assertFalse(far.hasPotionEffect(PotionEffectType.SLOWNESS));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void barrier() throws Exception {
        try (Host h = Host.withSkill("barrier")) {
            h.cast();
            // Resistance amplifier 4 for 60 ticks, plus Absorption amplifier 1.
            assertEquals(4, amp(h.steve, PotionEffectType.RESISTANCE));
            assertEquals(1, amp(h.steve, PotionEffectType.ABSORPTION));
            assertEquals(60, h.steve.getPotionEffect(PotionEffectType.RESISTANCE).getDuration());
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void reflect() throws Exception {
        try (Host h = Host.withSkill("reflect")) {
            LivingEntity z = h.spawn(EntityType.ZOMBIE, 0.5, 5.5);
            h.cast();
            h.server.attack(z, h.steve, 4, true);
            // The zombie's hit of 4 is reflected, so the caster stays at 20 health.
            assertEquals(20, h.steve.getHealth());
            assertTrue(h.messages(h.steve).contains("[bar] Reflecting attacks!"), h.said(h.steve));
            assertTrue(h.playedEffects());
        }
    }

    @Test
    void windstep() throws Exception {
        try (Host h = Host.withSkill("windstep")) {
            h.cast();
            // Each step launches 0.45 up and 1.35 forward.
            assertEquals("0.00 0.45 1.35", xyz(h.steve.getVelocity()));
            h.cast();
            h.cast();
            // Three casts in a row use up two charges, and the third reports none left.
            assertTrue(h.said(h.steve).contains("[bar] Wind step! (1 left)\n[bar] Wind step! (0 left)\n[bar] No charges left."), h.said(h.steve));
            h.server.tick(1);
            h.cast();
            // One tick later the charges are back, and a cast leaves 1.
            assertTrue(h.said(h.steve).endsWith("[bar] Wind step! (1 left)"), h.said(h.steve));
            assertTrue(h.playedEffects());
        }
    }
}
