// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.plugin;

public interface Plugin {
	void onEnable();
	void onDisable();
}
