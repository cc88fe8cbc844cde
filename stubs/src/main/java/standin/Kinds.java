// Stand-in for the Minecraft server API (Paper 1.21), written for this project: what each entity type is.
package standin;

import java.util.Locale;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.WitherSkull;

/** The interfaces, size and launch speed of each entity type. */
final class Kinds {
    private Kinds() { }

    static Class<?>[] interfacesOf(EntityType type) {
        return new Class<?>[] {mainInterface(type)};
    }

    static Class<? extends Entity> mainInterface(EntityType type) {
        return switch (type) {
            case PLAYER -> Player.class;
            case ARMOR_STAND -> ArmorStand.class;
            case MANNEQUIN -> Mannequin.class;
            case ARROW -> Arrow.class;
            case FIREBALL -> Fireball.class;
            case SMALL_FIREBALL -> SmallFireball.class;
            case WITHER_SKULL -> WitherSkull.class;
            case LIGHTNING_BOLT -> LightningStrike.class;
            case ITEM -> Item.class;
            case WOLF, CAT, PARROT -> Tameable.class;
            // Every type not named above becomes a plain Mob, so a cow or zombie lacks its own
            // interface such as Zombie, unlike on the server.
            default -> Mob.class;
        };
    }

    /** The type whose interface is the given class; a proxy class counts by its first interface. */
    static EntityType typeOf(Class<?> kind) {
        Class<?> wanted = kind.isInterface() ? kind : kind.getInterfaces()[0];
        for (EntityType t : EntityType.values()) if (mainInterface(t) == wanted) return t;
        throw new IllegalArgumentException("stand-in: cannot spawn " + kind.getSimpleName());
    }

    static double height(EntityType type) {
        return switch (type) {
            // Projectiles and items all share a 0.5 box here, while on the server, for example, a
            // fireball is 1 block wide and an item 0.25.
            case ARROW, FIREBALL, SMALL_FIREBALL, WITHER_SKULL, ITEM -> 0.5;
            case ARMOR_STAND -> 1.975;
            case ENDERMAN -> 2.9;
            case WARDEN -> 2.9;
            case LIGHTNING_BOLT -> 0;
            default -> 1.8;
        };
    }

    static double width(EntityType type) {
        return switch (type) {
            case ARROW, FIREBALL, SMALL_FIREBALL, WITHER_SKULL, ITEM -> 0.5;
            case LIGHTNING_BOLT -> 0;
            case ARMOR_STAND -> 0.5;
            default -> 0.6;
        };
    }

    static double launchSpeed(EntityType type) {
        return type == EntityType.ARROW ? 3.0 : 1.0;
    }

    static String displayName(EntityType type) {
        String n = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
}
