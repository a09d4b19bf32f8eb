package buy.ultraverse.CustomCrates.API.Events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * What the crate events carry: who acts on a crate of which type, at which block. Cancelling one
 * stops what it tells of.
 */
public abstract class CrateEvent extends Event implements Cancellable {

	private Player player;
	private String crateType;
	private Block block;
	/**
	 * Starts false; once a listener sets it, the plugin skips the open, break or place the event
	 * told of, as OpeningTest shows.
	 */
	private boolean cancelled;

	protected CrateEvent(Player player, String crateType, Block block){
		this.player = player;
		this.crateType = crateType;
		this.block = block;
	}

	public Player getPlayer(){
		return player;
	}

	public String getCrateType(){
		return crateType;
	}

	public Block getBlock(){
		return block;
	}

	@Override
	public boolean isCancelled(){
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel){
		this.cancelled = cancel;
	}
}
