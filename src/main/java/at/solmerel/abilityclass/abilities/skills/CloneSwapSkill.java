/*
 * Swaps the places of the player and the decoy that DecoySkill stores for them. With no decoy it
 * only sends a message, and no cooldown is set.
 */
package at.solmerel.abilityclass.abilities.skills;

import at.solmerel.abilityclass.abilities.SkillRegistry;
import at.solmerel.abilityclass.util.ActionBarUtil;
import at.solmerel.abilityclass.util.CooldownManager;
import at.solmerel.abilityclass.util.SkillUtils;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CloneSwapSkill implements SkillRegistry.SkillAction {
    @Override
    public void execute(Player player, String abilityKey, String skillKey) {
        if (CooldownManager.isOnCooldown(player, skillKey)) return;

        LivingEntity decoy = DecoySkill.getDecoy(player.getUniqueId());
        if (decoy == null) {
            ActionBarUtil.sendMessage(player, "skills.clone-swap.no-decoy");
            return;
        }

        int cooldown = SkillUtils.getSkillCooldown(abilityKey, skillKey, 18);
        CooldownManager.setCooldown(player, skillKey, cooldown);

        // Both locations are cloned before either teleport, so neither destination shifts when the
        // other entity moves.
        Location previous = player.getLocation().clone();
        Location decoyLocation = decoy.getLocation().clone();

        player.teleport(decoyLocation);
        // Fall distance and velocity are reset so the player arrives at the decoy's spot without
        // fall damage or carried momentum.
        player.setFallDistance(0.0f);
        player.setVelocity(player.getVelocity().zero());

        decoy.teleport(previous);
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        ActionBarUtil.sendMessage(player, "skills.clone-swap.success");
        SkillUtils.playSkillEffects(player, abilityKey, skillKey);
    }
}
