/*
 * Handles the foregen command. Without exactly one argument it regrows every tree queued in the
 * plugin's shared TreesToRevive map and empties it; with the single argument reload it restarts
 * the plugin.
 */
package ObbeVia;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

class ForestGenerate implements CommandExecutor {
	private final ObbeVia_2 plugin;
	
	public ForestGenerate(ObbeVia_2 plugin){
		this.plugin=plugin;
	}
	
	 public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		 if(!sender.hasPermission("obbevia.regen")) return false;
		 // A null or non-single argument list triggers regrowth, while one argument other than
		 // reload falls through to false.
		 if((args == null)||(args.length != 1)){
		 for(Location l:plugin.TreesToRevive.keySet()){
			l.getWorld().generateTree(l, plugin.TreesToRevive.get(l));
		 }
		 plugin.TreesToRevive.clear();
		 return true;
		 }
		 else if(args[0].equalsIgnoreCase("reload")){
			 plugin.reload(); return true;
		 }
		 else{
			 return false;
		 }
	}
}
