// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit;

import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Logger getLogger();
	String getBukkitVersion();
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
	PluginCommand getPluginCommand(String name);
}
