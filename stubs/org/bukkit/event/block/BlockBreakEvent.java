// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent extends BlockEvent {
	public BlockBreakEvent(Block block) { super(block); }
}
