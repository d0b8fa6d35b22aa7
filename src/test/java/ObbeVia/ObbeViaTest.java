package ObbeVia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.bukkit.StandInServer;
import org.bukkit.StandInWorld;
import org.bukkit.TreeType;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObbeViaTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	StandInServer server = new StandInServer();
	StandInWorld world = new StandInWorld();
	List<String> told = new ArrayList<>();
	ObbeVia_2 plugin;

	/**
	 * Text that is given is written to config.yml first, so the plugin reads it on enable; null
	 * leaves the folder empty, which gives the first-start defaults.
	 */
	void load(String config) throws Exception {
		if (config != null) Files.write(new File(dir.getRoot(), "config.yml").toPath(), config.getBytes());
		plugin = (ObbeVia_2) server.load(dir.getRoot());
	}

	/**
	 * Puts id under at y 0 and five id 17 blocks with the given data above it, then returns the
	 * bottom one.
	 */
	Block trunk(int x, int under, int data) {
		world.getBlockAt(x, 0, 0).setTypeId(under);
		for (int y = 1; y <= 5; y++) world.getBlockAt(x, y, 0).setTypeIdAndData(17, (byte) data, false);
		return world.getBlockAt(x, 1, 0);
	}

	Block tree(int x) {
		for (int dx = -2; dx <= 2; dx++)
			for (int dz = -2; dz <= 2; dz++)
				for (int y = 4; y <= 5; y++) world.getBlockAt(x + dx, y, dz).setTypeIdAndData(18, (byte) 2, false);
		return trunk(x, 3, 2);
	}

	/**
	 * Clears the block unless a handler cancelled the event, as the server would; null from the
	 * map means nothing was kept at that spot.
	 */
	TreeType cut(Block b) throws Exception {
		BlockBreakEvent e = new BlockBreakEvent(b);
		server.callEvent(e);
		if (!e.isCancelled()) b.setTypeId(0);
		return plugin.TreesToRevive.get(b.getLocation());
	}

	/**
	 * Covers x and z from -6 to 6 only, so the neighbouring tree at x 7 in the fall test is never
	 * counted.
	 */
	int logs(int y) {
		int n = 0;
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++) n += world.getBlockAt(x, y, z).getTypeId() == 17 ? 1 : 0;
		return n;
	}

	CommandSender sender(final boolean op) {
		return new CommandSender() {
			public boolean hasPermission(String name) { return op; }
			public void sendMessage(String message) { told.add(message); }
		};
	}

	@Test public void firstEnableWritesDefaultsAndEnableFalseDisables() throws Exception {
		load(null);
		assertTrue(plugin.isEnabled());
		assertTrue(new String(Files.readAllBytes(new File(dir.getRoot(), "config.yml").toPath())).contains(
				"enable: true\nauto:\n  enable: false\n  delay: 30\ntreefall:\n  enable: true\n  phisic: true\n  leaf-random: true\n  leaf-cut: true\n  leaf-remove: true"));
		load("enable: false");
		assertFalse(plugin.isEnabled());
	}

	@Test public void cutLogOverDirtIsKeptWithItsType() throws Exception {
		load(null);
		// Data 2 over id 3 gives BIRCH; for data 0 the column's biome decides, and data 1 or 3 may
		// give either of two types.
		assertEquals(TreeType.BIRCH, cut(trunk(0, 3, 2)));
		world.setBiome(20, 0, Biome.SWAMPLAND);
		assertEquals(TreeType.SWAMP, cut(trunk(20, 3, 0)));
		world.setBiome(40, 0, Biome.RAINFOREST);
		assertEquals(TreeType.BIG_TREE, cut(trunk(40, 3, 0)));
		assertTrue(EnumSet.of(TreeType.REDWOOD, TreeType.TALL_REDWOOD).contains(cut(trunk(60, 3, 1))));
		assertTrue(EnumSet.of(TreeType.SMALL_JUNGLE, TreeType.JUNGLE_BUSH).contains(cut(trunk(80, 3, 3))));
		// The null cases are id 1 underneath, a cut above the bottom log, id 18 resting on the
		// bottom log, and a plain air block.
		assertNull(cut(trunk(100, 1, 0)));
		assertNull(cut(trunk(120, 3, 0).getRelative(0, 1, 0)));
		trunk(140, 3, 0).getRelative(0, 1, 0).setTypeId(18);
		assertNull(cut(world.getBlockAt(140, 1, 0)));
		assertNull(cut(world.getBlockAt(160, 1, 0)));
		assertEquals(5, plugin.TreesToRevive.size());
	}

	@Test public void burnedLogIsKeptAsTreeUnlessCancelled() throws Exception {
		load(null);
		BlockBurnEvent cancelled = new BlockBurnEvent(trunk(20, 3, 2));
		cancelled.setCancelled(true);
		server.callEvent(cancelled);
		// A burn keeps TREE even for data 2, which gives BIRCH when cut; the cancelled burn at x
		// 20 keeps nothing, so the size is 1.
		server.callEvent(new BlockBurnEvent(trunk(0, 3, 2)));
		assertEquals(1, plugin.TreesToRevive.size());
		assertEquals(TreeType.TREE, plugin.TreesToRevive.get(world.getBlockAt(0, 1, 0).getLocation()));
	}

	@Test public void cutTreeFallsSidewaysUnlessCancelled() throws Exception {
		load(null);
		// The leaves of this second tree reach x 5, so the checks at x 6 and 7 show that the fall
		// leaves the neighbour's top log and leaf in place.
		tree(7);
		BlockBreakEvent denied = new BlockBreakEvent(tree(0));
		denied.setCancelled(true);
		server.callEvent(denied);
		assertTrue(plugin.TreesToRevive.isEmpty());
		assertEquals(4, logs(2) + logs(3) + logs(4) + logs(5));
		cut(world.getBlockAt(0, 1, 0));
		assertEquals(17, world.getBlockAt(7, 5, 0).getTypeId());
		assertEquals(18, world.getBlockAt(6, 5, 0).getTypeId());
		assertEquals(5, logs(1));
		assertEquals(0, logs(2) + logs(3) + logs(4) + logs(5));
		assertEquals(0, world.getBlockAt(0, 1, 0).getTypeId());
	}

	@Test public void treefallOffLeavesTreeStanding() throws Exception {
		load("enable: true\nauto: {enable: false}\ntreefall: {enable: false}");
		cut(tree(0));
		assertEquals(4, logs(2) + logs(3) + logs(4) + logs(5));
	}

	@Test public void foregenRegrowsOnlyWithPermission() throws Exception {
		load(null);
		Block b = trunk(0, 3, 2);
		cut(b);
		assertFalse(server.dispatch(sender(false), "foregen"));
		assertFalse(server.dispatch(sender(true), "foregen now"));
		assertEquals(2, told.size());
		assertEquals("/foregen [reload]", told.get(0));
		assertEquals(0, b.getTypeId());
		assertTrue(server.dispatch(sender(true), "foregen"));
		assertEquals(17, b.getTypeId());
		assertTrue(plugin.TreesToRevive.isEmpty());
	}

	@Test public void reloadAppliesChangedConfig() throws Exception {
		load(null);
		File config = new File(dir.getRoot(), "config.yml");
		// The replace needs the exact block layout that saveConfig writes; otherwise the text
		// stays as it was and the assertion below fails.
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath())).replace("treefall:\n  enable: true", "treefall:\n  enable: false").getBytes());
		assertTrue(server.dispatch(sender(true), "foregen reload"));
		cut(tree(0));
		assertEquals(4, logs(2) + logs(3) + logs(4) + logs(5));
	}

	@Test public void autoRegrowsAfterDelay() throws Exception {
		load("enable: true\nauto: {enable: true, delay: 1}\ntreefall: {enable: false}");
		Block b = trunk(0, 3, 2);
		cut(b);
		// With delay 1, tick 1199 is too early and tick 1200 regrows the tree, so one unit of
		// delay is 1200 ticks.
		server.tick(1199);
		assertEquals(0, b.getTypeId());
		server.tick(1);
		assertEquals(17, b.getTypeId());
		assertTrue(plugin.TreesToRevive.isEmpty());
	}
}
