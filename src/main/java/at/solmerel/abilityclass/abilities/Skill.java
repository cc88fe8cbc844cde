/*
 * Single-method contract for an action run on behalf of a player.
 */
package at.solmerel.abilityclass.abilities;

import org.bukkit.entity.Player;

public interface Skill {
    void execute(Player player);
}
