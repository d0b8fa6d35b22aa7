// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
