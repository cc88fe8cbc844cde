/*
 * Spawns a configurable number of mobs around the caster, tags them as that caster's minions and
 * points each one at an enemy before the cooldown starts. The mob type and count come from the
 * player's SkillConfig, found through the morph session manager, and fall back to zombies and
 * three. For a target it prefers the caster's last target as recorded by MinionTargetListener.
 * Otherwise it takes a nearby entity that is not the caster, not the new minion and not another of
 * the caster's minions.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.listener.MinionTargetListener;
import at.solmerel.abilityclass.model.SkillConfig;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;

public class SummonMinionsSkill implements SkillRegistry.SkillAction {
    private final MorphSessionManager sessionManager;
    public SummonMinionsSkill(MorphSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
    @Override
    public void execute(Player player, String abilityName, String skillName) {
        if (CooldownManager.isOnCooldown(player, skillName)) return;
        SkillConfig config = SkillUtils.getSkillConfig(sessionManager, player, skillName);
        // Without a config the skill stops before the cooldown is set, so nothing is spent.
        if (config == null) return;
        String mobName = config.getMob() != null ? config.getMob() : "ZOMBIE";
        int amount = config.getAmount() > 0 ? config.getAmount() : 3;
        Location loc = player.getLocation();
        for (int i = 0; i < amount; i++) {
            // Each minion lands at a random offset of up to one block either way on X and Z, at
            // the caster's height.
            Location spawnLoc = loc.clone().add((Math.random() - 0.5) * 2, 0, (Math.random() - 0.5) * 2);
            LivingEntity minion = (LivingEntity) player.getWorld().spawnEntity(spawnLoc, EntityType.valueOf(mobName.toUpperCase()));
            minion.setCustomName("Minion");
            minion.setCustomNameVisible(true);
            minion.setPersistent(true);
            minion.addScoreboardTag("abilityclass_minion");
            // The owner tag carries the caster's UUID, and the target filter below reads it to
            // skip the caster's own minions.
            minion.addScoreboardTag("abilityclass_owner_" + player.getUniqueId());
            if (minion instanceof Tameable tameable) {
                try {
                    tameable.setOwner(player);
                } catch (Throwable ignored) {
                }
            }
            if (minion instanceof Mob mob) {
                LivingEntity preferred = MinionTargetListener.getLastOwnerTarget(player);
                // A dead preferred target is skipped. The fallback takes whatever the nearby
                // collection yields first, which need not be the closest entity.
                LivingEntity target = preferred != null && !preferred.isDead()
                    ? preferred
                    : player.getWorld().getNearbyLivingEntities(spawnLoc, 16, 8, 16,
                            candidate -> !candidate.equals(player)
                                && !candidate.equals(minion)
                                && !candidate.getScoreboardTags().contains("abilityclass_owner_" + player.getUniqueId()))
                        .stream()
                        .findFirst()
                        .orElse(null);
                if (target != null) {
                    mob.setTarget(target);
                    mob.setAware(true);
                }
            }
            player.getWorld().spawnParticle(Particle.SOUL, spawnLoc, 20);
        }
        int cooldown = SkillUtils.getSkillCooldown(abilityName, skillName, 16);
        CooldownManager.setCooldown(player, skillName, cooldown);
        player.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_AMBIENT, 1.0f, 1.0f);
        SkillUtils.playSkillEffects(player, abilityName, skillName);
    }
}
