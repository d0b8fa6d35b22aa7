// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.command;

public interface CommandSender {
	boolean hasPermission(String name);
	void sendMessage(String message);
}
