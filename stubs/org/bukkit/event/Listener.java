// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.event;

public interface Listener {
}
