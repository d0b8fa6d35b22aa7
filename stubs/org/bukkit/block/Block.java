// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public interface Block {
	int getTypeId();
	byte getData();
	boolean setTypeId(int type);
	boolean setTypeIdAndData(int type, byte data, boolean physics);
	Block getRelative(int x, int y, int z);
	Block getRelative(BlockFace face);
	Biome getBiome();
	Location getLocation();
	World getWorld();
	int getX();
	int getY();
	int getZ();
}
