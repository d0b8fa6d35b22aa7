// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBurnEvent extends BlockEvent {
	public BlockBurnEvent(Block block) { super(block); }
}
