/*
 * Carries a crate id along with what CrateEvent holds, and keeps its own static handler list,
 * which getHandlers and getHandlerList both return. Listeners for breaks are therefore registered
 * apart from those for openings and placements.
 */
package buy.ultraverse.CustomCrates.API.Events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired before a crate is broken and its location removed.
 */
public class CrateBreakEvent extends CrateEvent {

	private static final HandlerList handlers = new HandlerList();
	private int crateID;

	public CrateBreakEvent(Player player, String crateType, int crateID, Block block){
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
