/*
 * Turns a chopped tree into a fallen one and queues felled or burned trees for regrowth. onEnable
 * reads the config, writes defaults when the enable key is missing, registers this class as a
 * listener and binds the foregen command. A block break first reaches OnBlockBreak at LOW
 * priority, which records the stump location and a tree type in TreesToRevive. OnTryTreeCut then
 * runs at HIGH priority: it copies the tree into a 15x15 column array, clears it and rebuilds it
 * lying along a random horizontal direction. TreesToRevive is shared with the command executor and
 * the optional repeating task, which both regrow every entry and then clear the map.
 */
package ObbeVia;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ObbeVia_2 extends JavaPlugin implements Listener {

	/**
	 * Maps a stump location to the tree type to grow there; the break and burn handlers fill it,
	 * and it is emptied after each regrowth pass.
	 */
	public HashMap<Location,TreeType> TreesToRevive = new HashMap<Location,TreeType>();

	/**
	 * These flags come from the treefall section in onEnable. phisic off enables the obstacle
	 * pass, leafs scatters leaves on the ground instead of laying them with the trunk, cut lets
	 * placed blocks overwrite leaves, and remove drops leaves entirely.
	 */
	private boolean treefall;
	private boolean phisic;	
	private boolean leafs;
	private boolean cut;
	private boolean remove;
	
	public void onEnable(){

		FileConfiguration config = getConfig();

		// A missing enable key means there is no config yet, so defaults are written and then read
		// back below; a false value disables the plugin before anything is registered.
		if(config.get("enable")==null)
			defaultConfig();		
		
		else if(!config.getBoolean("enable")){
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		ConfigurationSection c = config.getConfigurationSection("treefall");
		treefall = c.getBoolean("enable");
		phisic = c.getBoolean("phisic");
		leafs = c.getBoolean("leaf-random");
		cut = c.getBoolean("leaf-cut");
		remove = c.getBoolean("leaf-remove");
		
		c = config.getConfigurationSection("auto");
		if(c.getBoolean("enable")){
			// delay is in minutes: at 20 ticks per second, 1200 ticks is one minute, so the
			// default 30 gives 36000 ticks for both the first delay and the period.
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

				@Override
				public void run() {
					// Runs on the server thread, regrows each queued tree where it stood, then
					// empties the queue.
					for(Location l:TreesToRevive.keySet()){
						l.getWorld().generateTree(l, TreesToRevive.get(l));
					}
					TreesToRevive.clear();
				}	},
					c.getInt("delay") * 1200, c.getInt("delay") * 1200);
		}
	
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("foregen").setExecutor(new ForestGenerate(this));
		
		getServer().getLogger().severe("ObbeVia enabled!");
	}
	public void onDisable(){
		getServer().getLogger().severe("ObbeVia disabled!");
	}
	
	
	/**
	 * Re-reads the config file and cycles the plugin so that onEnable applies the new values.
	 */
	public void reload(){
		reloadConfig();
		
		getServer().getPluginManager().disablePlugin(this);
		getServer().getPluginManager().enablePlugin(this);
	}

	/**
	 * Writes and saves every key that onEnable reads, so those reads find values on first start.
	 */
	private void defaultConfig() {
		FileConfiguration config = getConfig();

		config.set("enable", true);
		
		ConfigurationSection c = config.createSection("auto");
		c.set("enable", false);
		c.set("delay", 30);
		
		c = config.createSection("treefall");
		c.set("enable", true);
		c.set("phisic", true);
		c.set("leaf-random", true);
		c.set("leaf-cut", true);
		c.set("leaf-remove", true);
				
		saveConfig();
	}

	/**
	 * Reports whether the 15x15 square centred on b, at b's height, holds any log (17) or leaf
	 * (18). The cut handler calls it layer by layer to find how high the tree reaches.
	 */
	private boolean layerHasTree(Block b) {
		for(int x = -7;x<=7;x++)
			for(int z = -7;z<=7;z++)
				if ((b.getRelative(x,0,z).getTypeId() == 17)||
						((b.getRelative(x,0,z).getTypeId() == 18)))
					return true;
		return false;
	}

	/**
	 * Tells whether another logType log column (logs at heights 1 and 2 above b) lies strictly
	 * closer to offset (dx, dz) than the trunk at b. If so, the block belongs to a neighbouring
	 * tree. Example: for (3,0) the trunk distance squared is 9, while a column at (5,0) gives 4,
	 * so the block stays put. The cut trunk itself ties rather than being closer.
	 */
	private boolean nearerTrunk(Block b, int dx, int dz, byte logType) {
		for(int x = -7;x<=7;x++)
			for(int z = -7;z<=7;z++)
				if(((dx-x)*(dx-x)+(dz-z)*(dz-z) < dx*dx+dz*dz) && (b.getRelative(x,1,z).getTypeId() == 17) &&
						(b.getRelative(x,1,z).getData() == logType) && (b.getRelative(x,2,z).getTypeId() == 17))
					return true;
		return false;
	}

	/**
	 * Picks the regrowth type from the log's data value. Data 0 depends on biome, data 1 and 3 use
	 * a coin flip, and other values fall back to TREE.
	 */
	private TreeType getTree(Block b) {
		switch(b.getData()){
		case 0:
			switch(b.getBiome()){
			case SWAMPLAND: return TreeType.SWAMP;
			case RAINFOREST: return TreeType.BIG_TREE;
			default:return TreeType.TREE;
			}
		case 1:
			if (new Random().nextBoolean())
				return TreeType.REDWOOD;
			else
				return TreeType.TALL_REDWOOD;
		case 2: 
			return TreeType.BIRCH;
		case 3:
			if (new Random().nextBoolean())
				return TreeType.SMALL_JUNGLE;
			else
				return TreeType.JUNGLE_BUSH;
				default: return TreeType.TREE;
		}
	}
	
	/**
	 * Maps a biome to a tree type, with TREE for any biome not listed.
	 */
	private TreeType getBiomTree(Block b){
		switch(b.getBiome()){
			case SWAMPLAND: return TreeType.SWAMP;
			case BEACH: return TreeType.JUNGLE_BUSH;
			case DESERT: return TreeType.JUNGLE_BUSH;
			case DESERT_HILLS: return TreeType.JUNGLE_BUSH;
			case EXTREME_HILLS: return TreeType.TREE;
			case FOREST_HILLS: return TreeType.TREE;
			case PLAINS: return TreeType.TREE;
			case RIVER: return TreeType.TREE;
			case SMALL_MOUNTAINS: return TreeType.TREE;
			case FROZEN_OCEAN: return TreeType.REDWOOD;
			case FROZEN_RIVER: return TreeType.REDWOOD;
			case ICE_DESERT: return TreeType.REDWOOD;
			case TAIGA_HILLS: return TreeType.REDWOOD;
			case TUNDRA: return TreeType.REDWOOD;
			case ICE_MOUNTAINS: return TreeType.TALL_REDWOOD;
			case ICE_PLAINS: return TreeType.TALL_REDWOOD;
			case TAIGA: return TreeType.TALL_REDWOOD;
			case FOREST: return TreeType.BIG_TREE;
			case RAINFOREST: return TreeType.BIG_TREE;
			case SEASONAL_FOREST: return TreeType.BIG_TREE;
			case JUNGLE_HILLS: return TreeType.SMALL_JUNGLE;			
			case JUNGLE: return TreeType.JUNGLE;
			case HELL: return TreeType.RED_MUSHROOM;
			case MUSHROOM_ISLAND: return TreeType.BROWN_MUSHROOM;
			case MUSHROOM_SHORE: return TreeType.BROWN_MUSHROOM;
			case OCEAN: return TreeType.SWAMP;
			case SHRUBLAND: return TreeType.SWAMP;
			case SKY: return TreeType.SWAMP;
				default: return TreeType.TREE;
		}
	}
	
	/**
	 * Climbs from b one block at a time until it finds air, or also a leaf when cut is set, or
	 * passes height 256.
	 */
	private Block getAirBlock(Block b){
		Block r = b;
		if(cut){
		while(r.getTypeId()!=0 && r.getTypeId()!= 18 && r.getY()<=256){
			r=r.getRelative(0, 1, 0);
		}
		}
		else{
			while(r.getTypeId()!=0 && r.getY()<=256){
				r=r.getRelative(0, 1, 0);
			}
		}
			
		return r;
	}
	
	/**
	 * Queues a broken log for regrowth when it sits on dirt (3) and each of the two blocks above
	 * it is a log or air, as at the bottom of a trunk. LOW priority makes this run before
	 * OnTryTreeCut clears the tree.
	 */
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void OnBlockBreak(BlockBreakEvent e) {
		if (e.getBlock().getTypeId() != 17)
			return;
		
		Location b=e.getBlock().getLocation();
		b.setY(e.getBlock().getY()-1);
		
		if(e.getBlock().getWorld().getBlockAt(b).getTypeId()!=3)
			return;
		
		b.setY(b.getY()+2);
		
		if((e.getBlock().getWorld().getBlockAt(b).getTypeId()!=17) && 
		   (e.getBlock().getWorld().getBlockAt(b).getTypeId()!=0))
			return;
		
		b.setY(b.getY()+1);
		
		if( (e.getBlock().getWorld().getBlockAt(b).getTypeId()!=17) && 
			(e.getBlock().getWorld().getBlockAt(b).getTypeId()!=0))
			return;
		
		
		getServer().getLogger().severe("Tree cuted at " + e.getBlock().getX() + " " + e.getBlock().getY() + " " + e.getBlock().getZ());
		// The key is the broken block's location, so breaking the same stump again replaces the
		// earlier entry.
		TreesToRevive.put(e.getBlock().getLocation(), getTree(e.getBlock()));
		
	}

	/**
	 * Fells a tree whose broken log sits on dirt or grass (2), has logs at the next two heights,
	 * and has at least 3 logs and 30 leaves counted around it.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void OnTryTreeCut(BlockBreakEvent e) {
		
		if (e.getBlock().getTypeId() != 17) return;
		
		if(!treefall) return;
		
		if((e.getBlock().getRelative(0,-1,0).getTypeId() != 3) && (e.getBlock().getRelative(0,-1,0).getTypeId() != 2)) return;
		
		if(e.getBlock().getRelative(0,1,0).getTypeId() != 17) return;
		
		if(e.getBlock().getRelative(0,2,0).getTypeId() != 17) return;
						
		int leaf = 0;
		int log = 0;
		
		// For every column in the 15x15 square, counts logs and leaves for as many layers upward
		// as layerHasTree reports on the trunk. Blocks from neighbouring trees inside the square
		// are counted too.
		for(int x = -7;x<=7;x++)
			for(int z = -7;z<=7;z++)
				for(int y = 0;layerHasTree(e.getBlock().getRelative(0, y, 0));y++){
					if (e.getBlock().getRelative(x,y,z).getTypeId() == 17)
						log++;
					else if (e.getBlock().getRelative(x,y,z).getTypeId() == 18)
						leaf++;
				}
		
		if(log < 3) return;
		if(leaf < 30) return;
		
		BlockFace bf;
		
		// The remainder lies in -3..3, so its absolute value picks one of four horizontal fall
		// directions.
		switch(Math.abs(new Random().nextInt()%4)){
		case 0:
			bf = BlockFace.EAST;break;
		case 1:
			bf = BlockFace.NORTH;break;
		case 2:
			bf = BlockFace.WEST;break;
		case 3:
			bf = BlockFace.SOUTH;break;
		default:
			bf = BlockFace.NORTH;
		}
		
		byte leafType = -1;
		byte logType = e.getBlock().getData();

				
		// Walks up the trunk to the first layer with a leaf on its east side. It aborts the fall
		// if the non-air run from the trunk reaches 7 blocks in any axis direction there, because
		// the copy below spans only 7 blocks on each side.
		for(int y = 0;layerHasTree(e.getBlock().getRelative(0, y, 0)) && e.getBlock().getRelative(0, y, 0).getTypeId() == 17; y++)
			if((e.getBlock().getRelative(1, y, 0).getTypeId() == 18)){
				if(leafType == -1){
					leafType = e.getBlock().getRelative(1, y, 0).getData();
				}
				for(int z = 0; e.getBlock().getRelative(0, y, z).getTypeId() != 0;z++)
					if(z >= 7) return;
				for(int z = 0; e.getBlock().getRelative(0, y, z).getTypeId() != 0;z-- )
					if(z <= -7) return;
				for(int x = 0; e.getBlock().getRelative(x, y, 0).getTypeId() != 0;x++)
					if(x >= 7) return;
				for(int x = 0; e.getBlock().getRelative(x, y, 0).getTypeId() != 0;x--)
					if(x <= -7)	return;
				break;
			}
		
		// maxy counts the consecutive layers, starting at the broken block, that contain a log or
		// leaf within 7 blocks; it sizes the copy array.
		int maxy = 0;
		while(layerHasTree(e.getBlock().getRelative(0, maxy, 0)))
			maxy++;
			
		// Copy the tree's logs and leaves into blocks and clear them from the world
		int [][][] blocks = new int[15][15][maxy];
		// Array indices are offsets shifted by 7, so [7][7][0] is the broken block. A log must
		// match the trunk's data and a leaf must match it in its two low bits. Blocks nearer
		// another trunk are left in the world.
		for(int y= 0; y<maxy;y++)
			for(int x = 0; x< 15; x++)
				for(int z = 0; z< 15; z++){
					if( (((e.getBlock().getRelative(x-7,y,z-7).getTypeId() == 17)&& (e.getBlock().getRelative(x-7,y,z-7).getData() == logType))||
						((e.getBlock().getRelative(x-7,y,z-7).getTypeId() == 18)&& (e.getBlock().getRelative(x-7,y,z-7).getData() % 4 == logType)))&&
						!nearerTrunk(e.getBlock(), x-7, z-7, logType))
					{
						blocks[x][z][y] = e.getBlock().getRelative(x-7,y,z-7).getTypeId();
						e.getBlock().getRelative(x-7,y,z-7).setTypeId(0);
					}
					else{
						blocks[x][z][y] = 0;
					}
				}
		
			// layerBlock is where each original layer is laid down, stepping once along bf per
			// layer; baseBlock is the matching walker for the obstacle pass.
			Block layerBlock = e.getBlock().getRelative(bf);
			Block baseBlock = e.getBlock().getRelative(bf);
			// East or west falls map original x to world x and original z to height. North or
			// south falls map original z to height and original x to world z.
			if(!((bf == BlockFace.SOUTH)||(bf == BlockFace.NORTH))){

				// Unless the Bukkit version starts with 1.2 or 1.1, orientation bits are added to
				// the log data so the placed logs lie sideways.
				if(!(getServer().getBukkitVersion().startsWith("1.2")||getServer().getBukkitVersion().startsWith("1.1")))
				logType+=8;
				
				// With physics off, this checks each planned spot: logs only when leafs is set,
				// every block otherwise. On meeting a non-air block it restarts the scan with the
				// layout raised one block, so the fallen tree rests above obstacles.
				if(!phisic)
				for(int y = 0;y < maxy;y++){
					for(int x = 0;x < 15;x++){
						for(int z = 0;z < 15;z++){
							if(( blocks[x][z][y] == 17 && leafs)||(blocks[x][z][y] != 0 && !leafs))
							{
								Block target = baseBlock.getRelative(x-7,z-6,0);
								if(!(target.getTypeId() == 0)  )
								{
									y = 0;baseBlock = layerBlock;
									x = 0;z=0;
									layerBlock = layerBlock.getRelative(0,1,0);
									break;
								}
							}
						}
					}
					baseBlock = baseBlock.getRelative(bf);
				}
			
						
			for(int y = 0;y < maxy;y++){
				for(int x = 0;x < 15;x++){
					for(int z = 0;z < 15;z++){
						if(blocks[x][z][y] != 0){
							// Example for an east fall: a log at index x=7, z=9 in layer y=3 lands
							// three steps along bf from the first layer, two blocks above
							// layerBlock's starting height.
							if(blocks[x][z][y] == 17){
								Block target = layerBlock.getRelative(x-7,z-7,0);
								// An occupied spot is moved up to the next air block (or leaf,
								// with cut) via getAirBlock; with cut, an existing leaf is simply
								// overwritten.
								if((target.getTypeId() != 0)&&(!cut)||cut&&(target.getTypeId() != 18)&&(target.getTypeId() != 0))
										target = getAirBlock(layerBlock.getRelative(x-7, z-7, 0));
								
								if(target != null)
								target.setTypeIdAndData(17, logType, false);
								
							} else if ((!leafs)&&(!remove)){
								Block target = layerBlock.getRelative(x-7,z-7,0);
								if((target.getTypeId() != 0)&&(!cut)||cut&&(target.getTypeId() != 18)&&(target.getTypeId() != 0))
									target = getAirBlock(layerBlock.getRelative(x-7, z-7, 0));
								
								if(target != null)
								target.setTypeIdAndData(18, logType, false);
							}
						}
						
					}
				}
				layerBlock = layerBlock.getRelative(bf);
			}
			} else {

				// Same version-dependent orientation adjustment as the east or west branch, with
				// the other bit value.
				if(!(getServer().getBukkitVersion().startsWith("1.2")||getServer().getBukkitVersion().startsWith("1.1")))
				logType+=4;
				if(!phisic)
				for(int y = 0;y < maxy;y++)
				{
					for(int x = 0;x < 15;x++)
					{
						for(int z = 0;z < 15;z++)
						{
							if((blocks[z][x][y] == 17 && leafs)||(blocks[z][x][y] != 0 && !leafs))
							{
								Block target = baseBlock.getRelative(0,x-6,z-7);
								if(!(target.getTypeId() == 0)  )
								{
									y = 0;baseBlock = layerBlock;
									x = 0;z=0;
									layerBlock = layerBlock.getRelative(0,1,0);
									break;
								}
							}
						}
					}
					baseBlock = baseBlock.getRelative(bf);
				}
						
			// Placement pass for north or south falls, with the same occupied-spot handling as the
			// east or west branch.
			for(int y = 0;y < maxy;y++)
			{
				for(int x = 0;x < 15;x++)
				{
					for(int z = 0;z < 15;z++)
					{
						if(blocks[z][x][y] != 0)
						{
							if(blocks[z][x][y] == 17)
							{
								Block target = layerBlock.getRelative(0,x-7,z-7);
								if((target.getTypeId() != 0)&&(!cut)||cut&&(target.getTypeId() != 18)&&(target.getTypeId() != 0))
									target = getAirBlock(layerBlock.getRelative(0, x-7, z-7));
								
								if(target != null)
								target.setTypeIdAndData(17, logType, false);
							} else if ((!leafs)&&(!remove))
							{
								Block target = layerBlock.getRelative(0,x-7,z-7);
								if((target.getTypeId() != 0)&&(!cut)||cut&&(target.getTypeId() != 18)&&(target.getTypeId() != 0))
									target = getAirBlock(layerBlock.getRelative(0, x-7, z-7));
								
								if(target != null)
								target.setTypeIdAndData(18, logType, false);
							}
						}
					}
				}
				layerBlock = layerBlock.getRelative(bf);
				}
			}
		
			// Scatter leaves randomly on the ground around the trunk
			if((leaf >= 30) && (leafs)&&(!remove))
			{ 
				// Places one leaf per counted leaf block. Each offset is a remainder of nextInt,
				// so it falls within plus or minus log+4; with 6 logs that is -10..10.
				Random rand = new Random();
				for(int i = 0;i< leaf;)
				{
					Location loc = (e.getBlock().getRelative(rand.nextInt()%(log+5),0,rand.nextInt()%(log+5))).getLocation();
					// Climbs to the first air block, then steps down until the block below is
					// non-air, so each leaf lands on a surface.
					while(true)
					{
						while(loc.getBlock().getTypeId() != 0)
						{
							loc.setY(loc.getY()+1);
						}
					
						if(loc.getBlock().getRelative(0,-1,0).getTypeId() != 0){
							loc.getBlock().setTypeId(18);
							i++;
							break;
						} else
							loc.setY(loc.getY()-1);
					}
				}
			}	
	}
	
	/**
	 * Queues a burning bottom log with the same dirt and trunk checks as OnBlockBreak, always as
	 * type TREE.
	 */
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void OnBlockBurn(BlockBurnEvent e) {
		if (e.getBlock().getTypeId() != 17)
			return;
		
		Location b=e.getBlock().getLocation();
		b.setY(e.getBlock().getY()-1);
		
		if(e.getBlock().getWorld().getBlockAt(b).getTypeId()!=3)
			return;
		
		b.setY(b.getY()+2);
		
		if((e.getBlock().getWorld().getBlockAt(b).getTypeId()!=17) && 
		   (e.getBlock().getWorld().getBlockAt(b).getTypeId()!=0))
			return;
		
		b.setY(b.getY()+1);
		
		if( (e.getBlock().getWorld().getBlockAt(b).getTypeId()!=17) && 
			(e.getBlock().getWorld().getBlockAt(b).getTypeId()!=0))
			return;
		
		
		getServer().getLogger().severe("Tree Burned at " + e.getBlock().getX() + " " + e.getBlock().getY() + " " + e.getBlock().getZ());
		TreesToRevive.put(e.getBlock().getLocation(), TreeType.TREE);
	}

}
