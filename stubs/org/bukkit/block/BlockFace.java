// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.block;

public enum BlockFace {
	NORTH(-1, 0), EAST(0, -1), SOUTH(1, 0), WEST(0, 1);

	public final int x, z;

	BlockFace(int x, int z) { this.x = x; this.z = z; }
}
