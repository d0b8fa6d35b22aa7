// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration implements ConfigurationSection {
	public final Map<String, Object> map;

	public FileConfiguration(Map<String, Object> map) { this.map = map; }
	/**
	 * Keys are taken literally here; Bukkit reads dots in a path as nested sections.
	 */
	public Object get(String path) { return map.get(path); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
	public void set(String path, Object value) { map.put(path, value); }

	public FileConfiguration createSection(String path) {
		set(path, new LinkedHashMap<String, Object>());
		return getConfigurationSection(path);
	}

	@SuppressWarnings("unchecked")
	public FileConfiguration getConfigurationSection(String path) {
		return get(path) instanceof Map ? new FileConfiguration((Map<String, Object>) get(path)) : null;
	}
}
