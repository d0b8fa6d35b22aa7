// Plays the Minecraft server's part for ObbeVia through the Bukkit stand-in in stubs/.
import java.io.File;
import java.nio.file.Files;
import ObbeVia.ObbeVia_2;
import org.bukkit.StandInServer;
import org.bukkit.StandInWorld;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockEvent;

public class ObbeViaExample {
	static final StandInWorld world = new StandInWorld();
	static final StandInServer server = new StandInServer();

	public static void main(String[] args) throws Exception {
		Block first = tree(0), second = tree(20);
		File data = new File("target/example-server/ObbeVia");
		// With no config.yml, load() starts fresh, so the default config is written again and
		// printed on every run.
		new File(data, "config.yml").delete();
		// load() builds the class that plugin.yml names as main and enables it; the cast assumes
		// that class is ObbeVia_2.
		ObbeVia_2 plugin = (ObbeVia_2) server.load(data);
		System.out.println("config.yml written on first start:\n" + new String(Files.readAllBytes(new File(data, "config.yml").toPath())));

		serve(new BlockBreakEvent(first));
		System.out.println("Bottom log broken. Trees kept: " + plugin.TreesToRevive + "\nLogs around it now: " + logs(0));

		System.out.println("/foregen without obbevia.regen returns " + server.dispatch(sender(false), "foregen") + "; kept: " + plugin.TreesToRevive);
		System.out.println("/foregen with obbevia.regen returns " + server.dispatch(sender(true), "foregen") + "; kept: " + plugin.TreesToRevive);
		System.out.println("Logs around it now: " + logs(0));

		serve(new BlockBurnEvent(second));
		System.out.println("Second tree's bottom log burned. Trees kept: " + plugin.TreesToRevive);

		// getConfigurationSection wraps the same nested map, so this set lands in the plugin's own
		// config; saveConfig then writes it to config.yml for the reload below.
		plugin.getConfig().getConfigurationSection("auto").set("enable", true);
		plugin.saveConfig();
		server.dispatch(sender(true), "foregen reload");
		// With the default delay of 30 this is 36000 ticks; autoRegrowsAfterDelay shows regrowth
		// landing on exactly tick 1200 for a delay of 1.
		server.tick(plugin.getConfig().getConfigurationSection("auto").getInt("delay") * 1200);
		System.out.println("auto.enable: true, after auto.delay x 1200 ticks the burned spot holds block id " + second.getTypeId());
	}

	/**
	 * Lays a 19 by 19 floor of id 3 at y 0, 5 by 5 blocks of id 18 at y 4 and 5, and a column of
	 * id 17 with data 2 at y 1 to 5, then returns its bottom block.
	 */
	static Block tree(int x) {
		for (int dx = -9; dx <= 9; dx++)
			for (int dz = -9; dz <= 9; dz++) {
				world.getBlockAt(x + dx, 0, dz).setTypeId(3);
				// The size test sits in the loop condition, so beyond the 5 by 5 core nothing is
				// placed at y 4 or 5.
				for (int y = 4; y <= 5 && Math.abs(dx) <= 2 && Math.abs(dz) <= 2; y++) world.getBlockAt(x + dx, y, dz).setTypeIdAndData(18, (byte) 2, false);
			}
		for (int y = 1; y <= 5; y++) world.getBlockAt(x, y, 0).setTypeIdAndData(17, (byte) 2, false);
		return world.getBlockAt(x, 1, 0);
	}

	static void serve(BlockEvent event) throws Exception {
		server.callEvent(event);
		// callEvent only runs handlers, so this clears the block as the server would, unless a
		// handler cancelled the event.
		if (!event.isCancelled()) event.getBlock().setTypeId(0);
	}

	static String logs(int x) {
		StringBuilder s = new StringBuilder();
		for (int dx = -9; dx <= 9; dx++)
			for (int z = -9; z <= 9; z++)
				for (int y = 1; y < 9; y++)
					if (world.getBlockAt(x + dx, y, z).getTypeId() == 17) s.append(world.getBlockAt(x + dx, y, z).getLocation()).append("  ");
		return s.toString();
	}

	static CommandSender sender(final boolean op) {
		return new CommandSender() {
			public boolean hasPermission(String name) { return op; }
			public void sendMessage(String message) { System.out.println("  to the sender: " + message); }
		};
	}
}
