// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
	Block getBlockAt(int x, int y, int z);
	Block getBlockAt(Location l);
	boolean generateTree(Location l, TreeType type);
}
