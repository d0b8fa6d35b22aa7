// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class StandInWorld implements World {
	private final Map<String, int[]> blocks = new HashMap<>();
	private final Map<String, Biome> biomes = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) { return new StandInBlock(x, y, z); }
	public Block getBlockAt(Location l) { return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ())); }
	public void setBiome(int x, int z, Biome biome) { biomes.put(x + "," + z, biome); }

	/**
	 * Always stacks five id 17 blocks upward from the location and returns true, ignoring the
	 * type; Bukkit grows a tree of that type and can return false.
	 */
	public boolean generateTree(Location l, TreeType type) {
		for (int y = 0; y < 5; y++) l.getBlock().getRelative(0, y, 0).setTypeId(17);
		return true;
	}

	private class StandInBlock implements Block {
		private final int x, y, z;

		StandInBlock(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
		private int[] state() { return blocks.getOrDefault(x + "," + y + "," + z, new int[] {y > 0 ? 0 : 7, 0}); }
		public int getTypeId() { return state()[0]; }
		public byte getData() { return (byte) state()[1]; }
		public boolean setTypeId(int type) { return setTypeIdAndData(type, (byte) 0, true); }

		public boolean setTypeIdAndData(int type, byte data, boolean physics) {
			blocks.put(x + "," + y + "," + z, new int[] {type, data});
			return true;
		}

		public Block getRelative(int dx, int dy, int dz) { return getBlockAt(x + dx, y + dy, z + dz); }
		public Block getRelative(BlockFace face) { return getRelative(face.x, 0, face.z); }
		public Biome getBiome() { return biomes.getOrDefault(x + "," + z, Biome.PLAINS); }
		public Location getLocation() { return new Location(StandInWorld.this, x, y, z); }
		public World getWorld() { return StandInWorld.this; }
		public int getX() { return x; }
		public int getY() { return y; }
		public int getZ() { return z; }
	}
}
