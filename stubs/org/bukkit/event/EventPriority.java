// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
