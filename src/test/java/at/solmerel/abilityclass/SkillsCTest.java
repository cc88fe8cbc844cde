/*
 * Runs the skills of this part through the same Host setup as the other skill tests: one class
 * file per skill, a cast, then checks of blocks, entities, the caster and recorded output. Targets
 * are placed straight ahead of the caster along positive z at whole-block offsets. Timed skills
 * are checked by stepping the server clock with tick just up to and past their end. The count
 * helper totals blocks of one material in an inclusive box, and several tests compare its result
 * with the number of blocks a skill should change.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.WitherSkull;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 20, part C: each skill handler from levitate to witherblast, reached through its registry name. */
class SkillsCTest {

    /** How many blocks of the box from (x1, y1, z1) to (x2, y2, z2) are of the type. */
    private static int count(Host h, Material m, int x1, int y1, int z1, int x2, int y2, int z2) {
        int n = 0;
        // Bounds are inclusive on each axis, so 0 64 0 to 0 66 0 is three blocks; a lower bound
        // above its upper bound gives 0.
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) if (h.block(x, y, z) == m) n++;
        return n;
    }

    @Test
    void levitate() throws Exception {
        try (Host h = Host.withSkill("levitate")) {
            // The zombie 3 ahead gets levitation at amplifier 1 for 50 ticks.
            LivingEntity zombie = h.spawn(EntityType.ZOMBIE, 0.5, 3.5);
            h.cast();
            assertEquals(1, zombie.getPotionEffect(PotionEffectType.LEVITATION).getAmplifier());
            assertEquals(50, zombie.getPotionEffect(PotionEffectType.LEVITATION).getDuration());
            assertTrue(h.messages(h.steve).contains("[bar] Target levitates!"), h.said(h.steve));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void lightning() throws Exception {
        try (Host h = Host.withSkill("lightning")) {
            LivingEntity zombie = h.spawn(EntityType.ZOMBIE, 0.5, 8.5);
            // The stone at 0 65 5 stands between the caster and the zombie at z 8.5, so the first
            // strike hits the stone and the zombie keeps 20.
            h.setBlock(0, 65, 5, Material.STONE);
            h.cast();
            assertTrue(h.output().contains("* lightning strikes at 0.0 65.0 5.0"), h.output());
            assertEquals(20, zombie.getHealth());
            // With the stone gone, the second cast reaches the zombie for 5 damage and sends a
            // different chat line from the first.
            h.setBlock(0, 65, 5, Material.AIR);
            h.cast();
            assertEquals(15, zombie.getHealth());
            assertEquals(List.of("<< Lightning strikes!", "<< Lightning strikes around you!"),
                    h.messages(h.steve).stream().filter(m -> m.contains("Lightning")).toList());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void miniself() throws Exception {
        try (Host h = Host.withSkill("miniself")) {
            h.cast();
            // Scale halves to 0.5 and returns to 1.0 after 100 ticks.
            assertEquals(0.5, h.steve.getAttribute(Attribute.SCALE).getBaseValue());
            h.server.tick(100);
            assertEquals(1.0, h.steve.getAttribute(Attribute.SCALE).getBaseValue());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void phase() throws Exception {
        try (Host h = Host.withSkill("phase")) {
            // Two stones at z 1 and 2 block the way; the caster ends on the first free block past
            // them, z 3.5, and Location.equals also confirms the facing is unchanged.
            h.setBlock(0, 64, 1, Material.STONE);
            h.setBlock(0, 64, 2, Material.STONE);
            h.cast();
            assertEquals(new Location(h.server.getWorld(), 0.5, 64, 3.5), h.steve.getLocation());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void pickup() throws Exception {
        try (Host h = Host.withSkill("pickup")) {
            // The block one above floor level, 3 ahead, is removed and ends up in the first
            // inventory slot.
            h.setBlock(0, 65, 3, Material.OAK_PLANKS);
            h.cast();
            assertEquals(Material.AIR, h.block(0, 65, 3));
            assertEquals(Material.OAK_PLANKS, h.steve.getInventory().getItem(0).getType());
            assertTrue(h.messages(h.steve).contains("[bar] Picked up OAK_PLANKS."), h.said(h.steve));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void pillar() throws Exception {
        try (Host h = Host.withSkill("pillar", "block: OAK_LOG")) {
            // Three logs stack from y 64 to 66 under the caster and lift them to 67 on top; after
            // 80 ticks all three are gone again.
            h.cast();
            assertEquals(3, count(h, Material.OAK_LOG, 0, 64, 0, 0, 66, 0));
            assertEquals(67, h.steve.getLocation().getY());
            h.server.tick(80);
            assertEquals(3, count(h, Material.AIR, 0, 64, 0, 0, 66, 0));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void rift() throws Exception {
        try (Host h = Host.withSkill("rift")) {
            h.cast();
            // Only bounds are checked: same height, some movement, and within hypot(8, 8) = 8√2,
            // about 11.31 blocks, the farthest an offset of at most 8 along both x and z reaches.
            Location to = h.steve.getLocation();
            assertEquals(64, to.getY());
            double moved = Math.hypot(to.getX() - 0.5, to.getZ() - 0.5);
            assertTrue(moved > 0 && moved <= 8 * Math.sqrt(2), to.toString());
            assertTrue(h.output().contains("Steve hears ENTITY_ENDERMAN_TELEPORT"), h.output());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void smash() throws Exception {
        try (Host h = Host.withSkill("smash")) {
            h.cast();
            // One cast, one explosion at the caster's feet.
            assertEquals(1, h.output().lines().filter(l -> l.equals("* explosion at 0.5 64.0 0.5 power 2.5")).count(), "explosions");
            // Both layers under the caster, y 63 and 62, are cleared, and after 60 ticks grass and
            // stone are back.
            assertEquals(Material.AIR, h.block(0, 63, 0));
            assertEquals(Material.AIR, h.block(0, 62, 0));
            // The cleared blocks drop nothing, since they come back.
            assertEquals(0, h.server.getWorld().getEntities().stream().filter(e -> e instanceof org.bukkit.entity.Item).count());
            h.server.tick(60);
            assertEquals(Material.GRASS_BLOCK, h.block(0, 63, 0));
            assertEquals(Material.STONE, h.block(0, 62, 0));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void soulpull() throws Exception {
        try (Host h = Host.withSkill("soulpull")) {
            // The zombie 5 ahead is pulled back towards the caster at 1.2 along negative z.
            LivingEntity zombie = h.spawn(EntityType.ZOMBIE, 0.5, 5.5);
            h.cast();
            assertEquals(-1.2, zombie.getVelocity().getZ(), 1e-9);
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void sprint() throws Exception {
        try (Host h = Host.withSkill("sprint")) {
            h.cast();
            // Speed at amplifier 1 for 100 ticks.
            assertEquals(1, h.steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
            assertEquals(100, h.steve.getPotionEffect(PotionEffectType.SPEED).getDuration());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void stomp() throws Exception {
        try (Host h = Host.withSkill("stomp")) {
            // The zombie 3 ahead is pushed 1.5 further away along z.
            LivingEntity zombie = h.spawn(EntityType.ZOMBIE, 0.5, 3.5);
            h.cast();
            assertEquals(1.5, zombie.getVelocity().getZ(), 1e-9);
            assertTrue(h.output().contains("* sound ENTITY_IRON_GOLEM_ATTACK"), h.output());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void summonminions() throws Exception {
        // mob and amount come from the class file; the pig 6 ahead is the only other creature, and
        // both minions must target it.
        try (Host h = Host.withSkill("summonminions", "mob: zombie", "amount: 2")) {
            LivingEntity pig = h.spawn(EntityType.PIG, 0.5, 6.5);
            h.cast();
            List<Entity> minions = h.server.getWorld().getEntities().stream().filter(e -> e.getScoreboardTags().contains("abilityclass_minion")).toList();
            assertEquals(2, minions.size());
            for (Entity m : minions) {
                assertEquals(EntityType.ZOMBIE, m.getType());
                assertEquals("Minion", m.getCustomName());
                // The owner tag carries the caster's UUID after a fixed prefix.
                assertTrue(m.getScoreboardTags().contains("abilityclass_owner_" + h.steve.getUniqueId()));
                assertEquals(pig, ((Mob) m).getTarget());
            }
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void supportbeam() throws Exception {
        try (Host h = Host.withSkill("supportbeam", "effect: REGENERATION")) {
            LivingEntity zombie = h.spawn(EntityType.ZOMBIE, 0.5, 4.5);
            // From 10 the zombie 4 ahead is healed to 14 and given regeneration, the effect named
            // in the class file.
            zombie.setHealth(10);
            h.cast();
            assertEquals(14, zombie.getHealth());
            assertTrue(zombie.hasPotionEffect(PotionEffectType.REGENERATION));
            assertTrue(h.messages(h.steve).contains("[bar] You healed Zombie."), h.said(h.steve));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void teleport() throws Exception {
        try (Host h = Host.withSkill("teleport")) {
            h.cast();
            // With nothing in the way the caster moves 8 blocks ahead.
            assertEquals(new Location(h.server.getWorld(), 0.5, 64, 8.5), h.steve.getLocation());
            h.setBlock(0, 65, 20, Material.STONE);
            // Tilting down by 2 degrees aims at the stone at 0 65 20, 11.5 blocks ahead, farther
            // than the first jump of 8.
            h.steve.teleport(h.at(0.5, 64, 8.5).setPitch(2));
            h.cast();
            // On the block's centre, still facing the same way.
            assertEquals(new Location(h.server.getWorld(), 0.5, 66, 20.5, 0, 2), h.steve.getLocation());
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void temptunnel() throws Exception {
        try (Host h = Host.withSkill("temptunnel")) {
            // Stones at 0 64 2 and 1 65 2 lie in the tunnel; both are cleared while the ground at
            // y 63 stays, and after 140 ticks both are back.
            h.setBlock(0, 64, 2, Material.STONE);
            h.setBlock(1, 65, 2, Material.STONE);
            h.cast();
            assertEquals(Material.AIR, h.block(0, 64, 2));
            assertEquals(Material.AIR, h.block(1, 65, 2));
            assertEquals(Material.GRASS_BLOCK, h.block(0, 63, 2));
            h.server.tick(140);
            assertEquals(Material.STONE, h.block(0, 64, 2));
            assertEquals(Material.STONE, h.block(1, 65, 2));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void timewarp() throws Exception {
        try (Host h = Host.withSkill("timewarp")) {
            Location start = h.steve.getLocation();
            h.cast();
            h.steve.teleport(new Location(h.server.getWorld(), 20, 64, 20));
            // The return comes on the 80th tick after the cast, not the 79th, and restores the
            // exact start location.
            h.server.tick(79);
            assertEquals(20, h.steve.getLocation().getX());
            h.server.tick(1);
            assertEquals(start, h.steve.getLocation());
            assertTrue(h.messages(h.steve).contains("[bar] You warp back in time!"), h.said(h.steve));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void trapcage() throws Exception {
        try (Host h = Host.withSkill("trapcage")) {
            h.spawn(EntityType.ZOMBIE, 0.5, 3.5);
            // The zombie stands in block 0 3; the box x -1 to 1, y 64 to 65, z 2 to 4 holds 18
            // blocks, and leaving out the zombie's own column of 2 gives 16 bars. After 60 ticks
            // all are gone.
            h.cast();
            assertEquals(16, count(h, Material.IRON_BARS, -1, 64, 2, 1, 65, 4));
            assertEquals(Material.AIR, h.block(0, 64, 3));
            h.server.tick(60);
            assertEquals(0, count(h, Material.IRON_BARS, -1, 64, 2, 1, 65, 4));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void tunnel() throws Exception {
        try (Host h = Host.withSkill("tunnel")) {
            h.cast();
            // The box x -1 to 1, z 1 to 7 at y 63 is 3 × 7 = 21 blocks, so every one of them is
            // cleared.
            assertEquals(21, count(h, Material.AIR, -1, 63, 1, 1, 63, 7));
            // Facing east the cross-section is as wide.
            h.steve.teleport(h.at(20.5, 64, 0.5).setYaw(-90));
            h.cast();
            // A yaw of -90 faces positive x, so the same 3 × 7 box lies at x 21 to 27, z -1 to 1.
            assertEquals(21, count(h, Material.AIR, 21, 63, -1, 27, 63, 1));
            // The first tunnel stops after 7 blocks and one layer deep: z 8 keeps its grass and y
            // 62 its stone.
            assertEquals(Material.GRASS_BLOCK, h.block(0, 63, 8));
            assertEquals(Material.STONE, h.block(0, 62, 1));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void waterwalker() throws Exception {
        // Same timing as fluidwalker: one second is 20 ticks, both water blocks freeze on the
        // first tick, and nothing freezes after 25.
        try (Host h = Host.withSkill("waterwalker", "duration: 1")) {
            h.setBlock(0, 63, 0, Material.WATER);
            h.setBlock(1, 63, 1, Material.WATER);
            h.cast();
            h.server.tick(1);
            assertEquals(2, count(h, Material.ICE, 0, 63, 0, 1, 63, 1));
            h.server.tick(24);
            h.setBlock(0, 63, 0, Material.WATER);
            h.server.tick(8);
            assertEquals(Material.WATER, h.block(0, 63, 0));
            assertTrue(h.playedEffects(), h.output());
        }
    }

    @Test
    void witherblast() throws Exception {
        try (Host h = Host.withSkill("witherblast")) {
            h.cast();
            // orElseThrow fails the test if no skull was spawned; the skull flies at 1 along z.
            WitherSkull skull = (WitherSkull) h.server.getWorld().getEntities().stream().filter(WitherSkull.class::isInstance).findFirst().orElseThrow();
            assertEquals(h.steve, skull.getShooter());
            assertEquals(1, skull.getVelocity().getZ(), 1e-9);
            assertTrue(h.output().contains("* sound ENTITY_WITHER_SHOOT"), h.output());
            assertTrue(h.playedEffects(), h.output());
        }
    }
}
