/*
 * Adds a crate id to what CrateEvent carries. It keeps a static handler list of its own, returned
 * by getHandlers and by getHandlerList, so listeners for openings stay apart from listeners for
 * breaks and placements.
 */
package buy.ultraverse.CustomCrates.API.Events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired before a crate opens or shows its prizes.
 */
public class CrateOpenEvent extends CrateEvent {

	private static final HandlerList handlers = new HandlerList();
	private int crateID;

	public CrateOpenEvent(Player player, String crateType, int crateID, Block block){
		super(player, crateType, block);
		this.crateID = crateID;
	}

	public int getCrateID(){
		return crateID;
	}

	@Override
	public HandlerList getHandlers(){
		return handlers;
	}

	public static HandlerList getHandlerList(){
		return handlers;
	}
}
