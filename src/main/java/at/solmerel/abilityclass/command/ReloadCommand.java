/*
 * Executor for a separate command that ignores its arguments and runs the full shared reload
 * sequence for its sender. Unlike the reload subcommand, it does not test abilityclass.admin here
 * before reloading.
 */
package at.solmerel.abilityclass.command;

import at.solmerel.abilityclass.loader.MorphClassLoader;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {

    private final MorphClassLoader loader;
    private final File morphFolder;

    public ReloadCommand(MorphClassLoader loader, File morphFolder) {
        this.loader = loader;
        this.morphFolder = morphFolder;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        AbilityCommandUtils.reloadClasses(sender, loader, morphFolder);
        return true;
    }

}
