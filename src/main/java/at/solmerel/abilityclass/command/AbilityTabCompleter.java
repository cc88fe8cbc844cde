/*
 * Suggests completions for the same command. The first word gets every subcommand name starting
 * with the typed prefix plus matching class display names. Later words depend on the subcommand:
 * gui targets, class names for class and info, and the randomizer item and amounts for give.
 * Matching is a case-insensitive prefix test throughout.
 */
package at.solmerel.abilityclass.command;

import at.solmerel.abilityclass.loader.MorphClassLoader;
import at.solmerel.abilityclass.model.MorphClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class AbilityTabCompleter implements TabCompleter {

    private final MorphClassLoader loader;

    public AbilityTabCompleter(MorphClassLoader loader) {
        this.loader = loader;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // The first-word suggestions ignore permissions, so reload and give are offered even to
        // senders who cannot run them.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            if ("gui".startsWith(prefix)) {
                completions.add("gui");
            }
            if ("list".startsWith(prefix)) {
                completions.add("list");
            }
            if ("reload".startsWith(prefix)) {
                completions.add("reload");
            }
            if ("unmorph".startsWith(prefix)) {
                completions.add("unmorph");
            }
            if ("random".startsWith(prefix)) {
                completions.add("random");
            }
            if ("give".startsWith(prefix)) {
                completions.add("give");
            }
            if ("info".startsWith(prefix)) {
                completions.add("info");
            }
            if ("class".startsWith(prefix)) {
                completions.add("class");
            }
            // Display names are suggested, not ids. Null names are skipped, so the filter cannot
            // throw on them.
            completions.addAll(loader.getAll().stream()
                    .map(MorphClass::getName)
                    .filter(name -> name != null && name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList()));
            return completions;
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("gui")) {
            String prefix = args[1].toLowerCase();
            if ("classes".startsWith(prefix)) {
                completions.add("classes");
            }
            // "players" is offered only to admins, matching the permission the executor checks for
            // "gui players".
            if (sender.hasPermission("abilityclass.admin") && "players".startsWith(prefix)) {
                completions.add("players");
            }
            return completions;
        }
        if (args.length >= 2 && (args[0].equalsIgnoreCase("class") || args[0].equalsIgnoreCase("info"))) {
            // Rejoins every word after the subcommand so multi-word names match: "class fire m"
            // gives the prefix "fire m", which matches "Fire Mage".
            String prefix = String.join(" ", Arrays.copyOfRange(args, 1, args.length)).toLowerCase();
            completions.addAll(loader.getAll().stream()
                    .map(MorphClass::getName)
                    .filter(name -> name != null && name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList()));
            return completions;
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            String prefix = args[1].toLowerCase();
            if ("randomizer".startsWith(prefix)) {
                completions.add("randomizer");
            }
            return completions;
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give") && args[1].equalsIgnoreCase("randomizer")) {
            String prefix = args[2].toLowerCase();
            // Fixed sample amounts filtered by prefix; typing "1" offers both "1" and "10".
            for (String n : new String[]{"1", "3", "5", "10"}) {
                if (n.startsWith(prefix)) completions.add(n);
            }
            return completions;
        }
        // Any other shape returns an empty list rather than null, so the server adds no default
        // suggestions.
        return completions;
    }

}
