/*
 * Fires a beam along the player's view and, on a hit, damages and knocks back the target, then
 * reports to the action bar. It checks the cooldown, traces up to a configured range with the
 * inherited traceBeam, and draws the beam. When an entity is hit it applies the configured damage,
 * feedback effects and configured effects. The cooldown is set whether or not the beam hits.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import java.util.Locale;
import java.util.Map;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class BeamSkill extends AbstractBeamSkill {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        // The range comes from config key "range" (default 24) and is clamped to at least 1, so a
        // zero or negative setting still traces one block.
        int range = Math.max(1, SkillUtils.getSkillConfigInt(abilityKey, skillKey, "range", 24));
        BeamTrace trace = traceBeam(player, abilityKey, skillKey, range);
        renderBeam(trace, abilityKey, skillKey, "255,80,80");

        LivingEntity target = trace.hitEntity();
        if (target != null) {
            double damage = Math.max(0.0, SkillUtils.getSkillConfigDouble(abilityKey, skillKey, "damage", 6.0));
            boolean trueDamage = SkillUtils.getSkillConfigBoolean(abilityKey, skillKey, "true_damage", false);
            if (damage > 0.0) {
                // Clearing the no-damage ticks lets this hit land even while the target is still
                // in its post-hit invulnerability window.
                target.setNoDamageTicks(0);
                if (trueDamage) {
                    // True damage writes health directly, so armour reduction does not apply, and
                    // it is clamped at 0; for example 6 damage on 4 health sets health to 0.
                    double newHealth = Math.max(0.0, target.getHealth() - damage);
                    target.setHealth(newHealth);
                } else {
                    target.damage(damage, player);
                }

                // Any error from the hurt animation is swallowed, so the knockback, particles and
                // sounds after it still run.
                try {
                    target.playHurtAnimation(player.getYaw());
                } catch (Throwable ignored) {
                }

                // Knockback is a 0.1 nudge pointing away from the player, lifted to at least 0.05
                // upward, and is added to the target's velocity after that velocity is damped to
                // 35%.
                Vector knock = target.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(0.1);
                knock.setY(Math.max(0.05, knock.getY()));
                target.setVelocity(target.getVelocity().multiply(0.35).add(knock));

                target.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, target.getLocation().add(0.0, 1.0, 0.0), 20, 0.45, 0.45, 0.45, 0.03);
                target.getWorld().spawnParticle(Particle.CRIT, target.getLocation().add(0.0, 1.0, 0.0), 16, 0.35, 0.35, 0.35, 0.02);
                target.getWorld().playSound(target.getLocation(), Sound.ENTITY_PLAYER_HURT, 1.0f, 1.05f);
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.55f, 1.6f);
            }

            // Configured effects and the hit message also run when damage is 0, and the message
            // then shows 0.0. Locale.ROOT keeps the decimal separator a dot.
            applyConfiguredEffects(target, abilityKey, skillKey);
            ActionBarUtil.sendMessage(player, "skills.beam.hit",
                    Map.of("target", target.getName(), "damage", String.format(Locale.ROOT, "%.1f", damage)));
        } else {
            ActionBarUtil.sendMessage(player, "skills.beam.no-target");
        }

        // The default cooldown is 12, and it is set on a hit and on a miss alike.
        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 12);
        CooldownManager.setCooldown(player, skillKey, cooldown);
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
