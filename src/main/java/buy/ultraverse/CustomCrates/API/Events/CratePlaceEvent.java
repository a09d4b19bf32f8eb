/*
 * Carries only the player, crate type and block from CrateEvent, with no crate id. It keeps its
 * own static handler list, which getHandlers and getHandlerList both return for Bukkit's
 * registration.
 */
package buy.ultraverse.CustomCrates.API.Events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired before a placed crate's location is registered.
 */
public class CratePlaceEvent extends CrateEvent {

	private static final HandlerList handlers = new HandlerList();

	public CratePlaceEvent(Player player, String crateType, Block block){
		super(player, crateType, block);
	}

	@Override
	public HandlerList getHandlers(){
		return handlers;
	}

	public static HandlerList getHandlerList(){
		return handlers;
	}
}
