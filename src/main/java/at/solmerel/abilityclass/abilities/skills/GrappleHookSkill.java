/*
 * Pulls the player toward the top of the block they are looking at, up to 20 blocks away. With no
 * block in reach, the player gets a no-target message and the cooldown is left untouched.
 * Otherwise the player is flung, gets particles and a sound, and the cooldown and success message
 * follow.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class GrappleHookSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String ability, String skill) {
        if (CooldownManager.isOnCooldown(player, skill)) return;
        Block target = player.getTargetBlockExact(20);
        if (target == null) {
            ActionBarUtil.sendMessage(player, "skills.grapplehook.no-target");
            return;
        }
        // Half-block offsets and +1 on Y aim at the center of the target block's top face.
        Location anchor = target.getLocation().add(0.5, 1, 0.5);
        Vector pull = anchor.toVector().subtract(player.getLocation().toVector()).normalize().multiply(1.6);
        // Overwriting Y after scaling keeps the horizontal part from the 1.6 vector and fixes the
        // lift at 0.55. A target straight ahead gives about 1.6 forward and 0.55 up, while a block
        // far above adds no extra height.
        pull.setY(0.55);
        player.setVelocity(pull);
        player.getWorld().spawnParticle(Particle.CRIT, player.getEyeLocation(), 18, 0.15, 0.15, 0.15, 0.02);
        // player.playSound is heard only by this player, unlike the world particle effect.
        player.playSound(player.getLocation(), Sound.ENTITY_FISHING_BOBBER_RETRIEVE, 1f, 1.1f);
        CooldownManager.setCooldown(player, skill, SkillUtils.getSkillCooldown(ability, skill, 8));
        ActionBarUtil.sendMessage(player, "skills.grapplehook.success");
        SkillUtils.playSkillEffects(player, ability, skill);
    }
}
