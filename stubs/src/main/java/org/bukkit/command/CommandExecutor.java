// Stand-in for Bukkit's CommandExecutor (no registry serves the Bukkit API).
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
