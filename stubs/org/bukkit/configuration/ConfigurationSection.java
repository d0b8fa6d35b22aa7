// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.configuration;

public interface ConfigurationSection {
	Object get(String path);
	boolean getBoolean(String path);
	int getInt(String path);
	void set(String path, Object value);
	ConfigurationSection createSection(String path);
	ConfigurationSection getConfigurationSection(String path);
}
