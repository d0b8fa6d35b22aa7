// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File file;
	private FileConfiguration config;
	private boolean enabled;

	public final void init(Server server, File dataFolder) {
		this.server = server;
		file = new File(dataFolder, "config.yml");
	}

	public Server getServer() { return server; }
	public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }
	public boolean isEnabled() { return enabled; }

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable(); else onDisable();
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/**
	 * A missing or empty file gives an empty map; Bukkit's reloadConfig also sets the jar's own
	 * config.yml as defaults.
	 */
	public void reloadConfig() {
		try {
			Map<String, Object> map = file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : null;
			config = new FileConfiguration(map != null ? map : new LinkedHashMap<String, Object>());
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new Yaml(options).dump(config.map).getBytes("UTF-8"));
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}
}
