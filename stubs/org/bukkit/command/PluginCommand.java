// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String usage) { super(usage); }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
	/**
	 * Null until set here; Bukkit defaults to the owning plugin.
	 */
	public CommandExecutor getExecutor() { return executor; }
}
