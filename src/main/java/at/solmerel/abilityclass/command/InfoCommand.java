/*
 * Executor for a separate command that ignores its arguments and prints the loaded class list
 * through the same helper as the list subcommand. It always reports success.
 */
package at.solmerel.abilityclass.command;

import at.solmerel.abilityclass.loader.MorphClassLoader;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class InfoCommand implements CommandExecutor {

    private final MorphClassLoader loader;

    public InfoCommand(MorphClassLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        AbilityCommandUtils.sendClassList(sender, loader);
        return true;
    }

}
