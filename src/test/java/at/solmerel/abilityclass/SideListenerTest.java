/*
 * Tests the passive parts of skills that act through event listeners after a cast, not at the cast
 * itself. Each test builds a host whose class has the one skill, casts it, then sets up the event
 * through the host: a hit, a move or a new target. It then checks health, velocity, targets or the
 * host's output.
 */
package at.solmerel.abilityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Reflect, wall run, minion targets and decoy deaths, reached through the skills of a class file. */
class SideListenerTest {

    private static void assertVelocity(Vector expected, Entity e) {
        // Velocities are doubles, so they are compared within 1e-6. The failure message prints the
        // actual vector.
        assertTrue(e.getVelocity().clone().subtract(expected).length() < 1e-6, e.getVelocity().toString());
    }

    @Test
    void reflectSendsAProjectileBackAtItsShooter() throws Exception {
        try (Host h = Host.withSkill("reflect")) {
            h.cast();
            // The skeleton stands 10 blocks ahead of the player along +z, so a reflected shot
            // should travel +z.
            LivingEntity skeleton = (LivingEntity) h.server.getWorld().spawnEntity(h.at(0.5, 64, 10.5), EntityType.SKELETON);
            h.server.attack(skeleton, h.steve, 2, true);
            // Health stays at 20, so the reflected hit did no damage.
            assertEquals(20, h.steve.getHealth());
            List<Arrow> arrows = h.server.getWorld().getEntities().stream().filter(Arrow.class::isInstance).map(Arrow.class::cast).toList();
            assertEquals(1, arrows.size());
            // Exactly one arrow exists. Its shooter is now the player and it moves at 1.6 along
            // +z, back toward the skeleton.
            assertEquals(h.steve, arrows.get(0).getShooter());
            assertVelocity(new Vector(0, 0, 1.6), arrows.get(0));
        }
    }

    @Test
    void wallRunKeepsThePlayerUpAlongTheWallAndMantlesOffIt() throws Exception {
        try (Host h = Host.withSkill("wallrun")) {
            // Two stacked blocks at x=1 form a wall beside the player. The block at z=4 is the
            // ledge ahead.
            h.server.getWorld().getBlockAt(1, 64, 0).setType(Material.STONE);
            h.server.getWorld().getBlockAt(1, 65, 0).setType(Material.STONE);
            h.server.getWorld().getBlockAt(0, 64, 4).setType(Material.STONE);
            h.cast();
            // A fall distance of 3 set beforehand shows that wall running resets it.
            h.steve.setFallDistance(3);
            h.server.move(h.steve, h.at(0.5, 64, 3.5));
            // Moving along the wall gives a light lift of 0.16 and forward 0.22.
            assertVelocity(new Vector(0, 0.16, 0.22), h.steve);
            assertEquals(0, h.steve.getFallDistance());
            h.server.move(h.steve, h.at(0.5, 64, 3.6));
            // At z=3.6, next to the block at z=4, the player mantles: the lift rises to 0.42 and
            // forward to 0.32.
            assertVelocity(new Vector(0, 0.42, 0.32), h.steve);
        }
    }

    @Test
    void minionsSpareOwnerAndEachOtherAndFollowTheOwnersHits() throws Exception {
        try (Host h = Host.withSkill("summonminions", "mob: ZOMBIE", "amount: 2")) {
            h.cast();
            // The minions are found by their custom name "Minion", and amount 2 gives exactly two.
            List<Mob> minions = h.server.getWorld().getEntities().stream().filter(e -> "Minion".equals(e.getCustomName())).map(Mob.class::cast).toList();
            assertEquals(2, minions.size());
            // Targeting the owner or another minion is cancelled, which leaves both targets null.
            minions.get(0).setTarget(h.steve);
            minions.get(1).setTarget(minions.get(0));
            assertNull(minions.get(0).getTarget());
            assertNull(minions.get(1).getTarget());
            LivingEntity pig = (LivingEntity) h.server.getWorld().spawnEntity(h.at(3.5, 64, 3.5), EntityType.PIG);
            // One hit by the owner on the pig sets the pig as the target of both minions.
            h.server.attack(h.steve, pig, 1, false);
            assertEquals(pig, minions.get(0).getTarget());
            assertEquals(pig, minions.get(1).getTarget());
            // The follow-ups of the earlier hit no longer pull them back to the pig.
            LivingEntity cow = (LivingEntity) h.server.getWorld().spawnEntity(h.at(-3.5, 64, 3.5), EntityType.COW);
            h.server.tick(5);
            h.server.attack(h.steve, cow, 1, false);
            h.server.tick(5);
            // Five ticks after the hit on the cow, the cow is still the target.
            assertEquals(cow, minions.get(0).getTarget());
            // A minion that loses its target takes the owner's last one again.
            minions.get(1).setTarget(null);
            assertEquals(cow, minions.get(1).getTarget());
        }
    }

    @Test
    void decoysDieWithoutDropsOrExperience() throws Exception {
        try (Host h = Host.withSkill("decoy")) {
            h.steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
            h.cast();
            // The decoy is the first entity that is not the player, which relies on the world
            // holding only these two.
            LivingEntity decoy = (LivingEntity) h.server.getWorld().getEntities().stream().filter(e -> e != h.steve).findFirst().orElseThrow();
            // 100 damage is enough to kill the decoy in one hit.
            h.server.attack(h.steve, decoy, 100, false);
            assertTrue(decoy.isDead());
            // The host prints each death with its drops and experience. An empty list and 0 show
            // both were removed.
            assertTrue(h.output().contains(" died, drops [], experience 0"), h.output());
        }
    }
}
