// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final double x, z;
	private double y;

	public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setY(double y) { this.y = y; }
	public Block getBlock() { return world.getBlockAt(this); }

	public boolean equals(Object o) {
		if (!(o instanceof Location)) return false;
		Location l = (Location) o;
		return world == l.world && x == l.x && y == l.y && z == l.z;
	}

	public int hashCode() { return Objects.hash(x, y, z); }
	/**
	 * Only x,y,z here; Bukkit's toString also names the world, pitch and yaw.
	 */
	public String toString() { return x + "," + y + "," + z; }
}
