/*
 * Routes the subcommands of one command. An empty argument list gets a usage message, non-player
 * senders go to a reduced handler covering list, reload and info, and players get the full set.
 * Most work is handed to AbilityCommandUtils, the GUI classes and the session manager, while the
 * loader resolves class names and the morph folder is passed through on reload. Any first word
 * that is not a known subcommand is read as a class name, so "/ability knight" acts like "/ability
 * class knight". Every path returns true, so the server never falls back to the command's usage
 * text.
 */
package at.solmerel.abilityclass.command;

import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.gui.AbilityClassGUI;
import at.solmerel.abilityclass.gui.AdminAbilityGUI;
import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;
import at.solmerel.abilityclass.session.MorphSessionManager;
import at.solmerel.abilityclass.util.RandomizerItemUtil;

import java.io.File;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AbilityCommand implements CommandExecutor {

    private final MorphClassLoader loader;
    private final MorphSessionManager sessionManager;
    /**
     * Directory of class files, used here only to pass on to the reload helper.
     */
    private final File morphFolder;

    public AbilityCommand(MorphClassLoader loader, MorphSessionManager sessionManager, File morphFolder) {
        this.loader = loader;
        this.sessionManager = sessionManager;
        this.morphFolder = morphFolder;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the sender type so consoles also get the main usage message; everything
        // below reads args[0], which would throw on an empty array.
        if (args.length == 0) {
            sender.sendMessage(MessageManager.get("commands.usage.main"));
            return true;
        }

        // Non-players never reach the switch below, so its cases can call player-only methods on
        // the bound player variable.
        if (!(sender instanceof Player player)) {
            return handleConsoleCommand(sender, args);
        }

        // Lower-casing makes subcommands case-insensitive: "LIST" and "List" both reach the list
        // case.
        switch (args[0].toLowerCase()) {
            case "list": {
                AbilityCommandUtils.sendClassList(player, loader);
                break;
            }
            case "reload": {
                if (!sender.hasPermission("abilityclass.admin")) {
                    sender.sendMessage(MessageManager.get("commands.reload.no-permission"));
                    return true;
                }
                AbilityCommandUtils.reloadClasses(player, loader, morphFolder);
                break;
            }
            case "info": {
                if (args.length < 2) {
                    player.sendMessage(MessageManager.get("commands.info.usage"));
                    return true;
                }
                // Joins the remaining words with single spaces so multi-word names work; unlike
                // the class case, the name is passed to the loader exactly as typed, without
                // lower-casing.
                String className = AbilityCommandUtils.joinArgs(args, 1);
                MorphClass morph = loader.get(className);
                if (morph == null) {
                    player.sendMessage(MessageManager.get("general.unknown-class", Map.of("class", className)));
                    return true;
                }
                AbilityCommandUtils.sendClassInfo(player, morph);
                break;
            }
            case "unmorph": {
                sessionManager.clear(player);
                player.sendMessage(MessageManager.get("commands.unmorph.success"));
                break;
            }
            case "gui": {
                // "gui classes" opens the class GUI for anyone, and "gui players" needs the admin
                // permission and opens page 0 of the player list. Any other second word falls
                // through to the choice below.
                if (args.length >= 2) {
                    if (args[1].equalsIgnoreCase("classes")) {
                        AbilityClassGUI.open(player, loader);
                        return true;
                    }
                    if (args[1].equalsIgnoreCase("players")) {
                        if (!sender.hasPermission("abilityclass.admin")) {
                            // Reuses the reload no-permission message key rather than a
                            // GUI-specific one.
                            sender.sendMessage(MessageManager.get("commands.reload.no-permission"));
                            return true;
                        }
                        AdminAbilityGUI.openPlayerList(player, 0, sessionManager);
                        return true;
                    }
                }
                // With no recognised second word, admins get the admin menu and everyone else the
                // class GUI.
                if (sender.hasPermission("abilityclass.admin")) {
                    AdminAbilityGUI.openAdminMenu(player);
                    break;
                } else {
                    AbilityClassGUI.open(player, loader);
                    break;
                }
            }
            case "class": {
                if (args.length < 2) {
                    player.sendMessage(MessageManager.get("commands.usage.class"));
                    return true;
                }
                // Lower-cased before lookup, and the unknown-class message echoes the lower-cased
                // text: "/ability class Fire Mage" looks up "fire mage".
                String className = AbilityCommandUtils.joinArgs(args, 1).toLowerCase();
                MorphClass morph = loader.get(className);
                if (morph == null) {
                    player.sendMessage(MessageManager.get("general.unknown-class", Map.of("class", className)));
                    return true;
                }
                // The permission node is built from the class id, not the display name; a class
                // with id "knight" needs "ability.knight".
                if (!player.hasPermission("ability." + morph.getId())) {
                    player.sendMessage(MessageManager.get("general.no-class-permission"));
                    return true;
                }
                applyMorph(player, morph);
                player.sendMessage(MessageManager.get("commands.class.selected", Map.of("class", morph.getName())));
                break;
            }
            case "random": {
                AbilityCommandUtils.morphRandom(player, loader, sessionManager);
                break;
            }
            case "give": {
                // The permission is tested before the usage check, so a player without it never
                // sees the give usage text.
                if (!player.hasPermission("ability.random.give")) {
                    player.sendMessage(MessageManager.get("commands.give.no-permission"));
                    return true;
                }
                if (args.length < 2 || !args[1].equalsIgnoreCase("randomizer")) {
                    player.sendMessage(MessageManager.get("commands.usage.give"));
                    return true;
                }
                // Defaults to 1. A non-numeric third word silently keeps 1, and values below 1 are
                // raised to 1: "0" or "-5" give 1, "10" gives 10.
                int amount = 1;
                if (args.length >= 3) {
                    try {
                        amount = Math.max(1, Integer.parseInt(args[2]));
                    } catch (NumberFormatException ignored) {}
                }
                ItemStack item = RandomizerItemUtil.create();
                item.setAmount(amount);
                player.getInventory().addItem(item);
                player.sendMessage(MessageManager.get("commands.give.success", Map.of("amount", String.valueOf(amount))));
                break;
            }
            // The whole argument list, including the first word, is the class name: "/ability Fire
            // Mage" looks up "fire mage". The permission and apply steps match the class case.
            default: {
                String className = AbilityCommandUtils.joinArgs(args, 0).toLowerCase();
                MorphClass morph = loader.get(className);
                if (morph == null) {
                    player.sendMessage(MessageManager.get("general.unknown-class", Map.of("class", className)));
                    return true;
                }
                if (!player.hasPermission("ability." + morph.getId())) {
                    player.sendMessage(MessageManager.get("general.no-class-permission"));
                    return true;
                }
                applyMorph(player, morph);
                player.sendMessage(MessageManager.get("commands.class.selected", Map.of("class", morph.getName())));
                break;
            }
        }
        return true;
    }

    /**
     * Covers only list, reload and info. Every other first word, class names included, gets the
     * only-players message because morphing needs a player. Reload still tests the admin
     * permission, since a non-player sender can lack it.
     */
    private boolean handleConsoleCommand(CommandSender sender, String[] args) {
        switch (args[0].toLowerCase()) {
            case "list": {
                AbilityCommandUtils.sendClassList(sender, loader);
                return true;
            }
            case "reload": {
                if (!sender.hasPermission("abilityclass.admin")) {
                    sender.sendMessage(MessageManager.get("commands.reload.no-permission"));
                    return true;
                }
                AbilityCommandUtils.reloadClasses(sender, loader, morphFolder);
                return true;
            }
            case "info": {
                if (args.length < 2) {
                    sender.sendMessage(MessageManager.get("commands.info.usage"));
                    return true;
                }
                // Same lookup as the player info path, but the output goes to the generic sender.
                String className = AbilityCommandUtils.joinArgs(args, 1);
                MorphClass morph = loader.get(className);
                if (morph == null) {
                    sender.sendMessage(MessageManager.get("general.unknown-class", Map.of("class", className)));
                    return true;
                }
                AbilityCommandUtils.sendClassInfo(sender, morph);
                return true;
            }
            default:
                sender.sendMessage(MessageManager.get("general.only-players"));
                return true;
        }
    }

    /**
     * Single place where both explicit selection paths, "class <name>" and the bare class name,
     * hand the morph to the session manager.
     */
    private void applyMorph(Player player, MorphClass morph) {
        sessionManager.applyMorph(player, morph);
    }

}
