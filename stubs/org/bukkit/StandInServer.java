// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<Listener, Plugin> listeners = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private long clock;

	private static class Task {
		Plugin plugin;
		Runnable run;
		long next, period;
	}

	public Logger getLogger() { return Logger.getLogger("Minecraft"); }
	/**
	 * A fixed text in this stub; Bukkit reports the running server's version.
	 */
	public String getBukkitVersion() { return "1.2.5-R4.0"; }
	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public PluginCommand getPluginCommand(String name) { return commands.get(name); }

	@SuppressWarnings("unchecked")
	public JavaPlugin load(File dataFolder) throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, dataFolder);
		for (Map.Entry<String, Map<String, String>> c : ((Map<String, Map<String, String>>) yml.get("commands")).entrySet())
			commands.put(c.getKey(), new PluginCommand(c.getValue().get("usage")));
		enablePlugin(plugin);
		return plugin;
	}

	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		// An unknown command gives null here and a NullPointerException on the next line; Bukkit's
		// dispatchCommand returns false instead.
		PluginCommand command = commands.get(words[0]);
		boolean done = command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		if (!done) sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		return done;
	}

	/**
	 * A handler that throws stops the remaining handlers and reaches the caller wrapped in
	 * InvocationTargetException; Bukkit logs it and goes on to the next handler.
	 */
	public void callEvent(BlockEvent event) throws ReflectiveOperationException {
		List<Object[]> calls = new ArrayList<>();
		for (Listener listener : listeners.keySet())
			for (Method m : listener.getClass().getMethods())
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0] == event.getClass())
					calls.add(new Object[] {m.getAnnotation(EventHandler.class), m, listener});
		calls.sort(Comparator.comparing((Object[] c) -> ((EventHandler) c[0]).priority()));
		for (Object[] c : calls)
			if (!event.isCancelled() || !((EventHandler) c[0]).ignoreCancelled()) ((Method) c[1]).invoke(c[2], event);
	}

	public void tick(long ticks) {
		for (long end = clock + ticks; clock < end;) {
			clock++;
			for (Task t : tasks)
				if (t.next <= clock) {
					t.run.run();
					t.next += t.period;
				}
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) { listeners.put(listener, plugin); }
	public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

	public void disablePlugin(Plugin plugin) {
		listeners.values().removeIf(p -> p == plugin);
		tasks.removeIf(t -> t.plugin == plugin);
		((JavaPlugin) plugin).setEnabled(false);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
		Task t = new Task();
		t.plugin = plugin;
		t.run = run;
		t.next = clock + delay;
		t.period = period;
		tasks.add(t);
		return tasks.size();
	}
}
