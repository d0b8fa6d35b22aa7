// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.command;

public class Command {
	private final String usage;

	public Command(String usage) { this.usage = usage; }
	public String getUsage() { return usage; }
}
