// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
	void enablePlugin(Plugin plugin);
	void disablePlugin(Plugin plugin);
}
