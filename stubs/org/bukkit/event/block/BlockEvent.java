// Stand-in of the Bukkit server API, not part of ObbeVia.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockEvent {
	private final Block block;
	private boolean cancelled;

	public BlockEvent(Block block) { this.block = block; }
	public Block getBlock() { return block; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
