/*
 * Guards the breaking of crate blocks: a broken block at a registered crate or virtual-crate
 * location needs the configured break permission and a sneaking player. It then passes through a
 * cancellable CrateBreakEvent before its location entry is deleted. Each denial cancels the block
 * break, so the crate and its entry stay, and sends a prefixed, colour-translated message from the
 * language file.
 */
package buy.ultraverse.CustomCrates.Events;

import buy.ultraverse.CustomCrates.API.Events.CrateBreakEvent;
import buy.ultraverse.CustomCrates.Core;
import buy.ultraverse.CustomCrates.FileManager;
import buy.ultraverse.CustomCrates.Locations;
import buy.ultraverse.CustomCrates.Utils.CrateUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreak implements Listener {

	@SuppressWarnings("unused")
	public BlockBreak(Core core) {
		// Registering inside the constructor means one instance is enough; building a second would
		// register it again and handle each break twice.
		Bukkit.getServer().getPluginManager().registerEvents(this, core);
	}
	
	private String cc(String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		// A break already cancelled by another listener is left alone, so no permission message is
		// sent for it.
		if(e.isCancelled())
			return;
			// Covers both normal and virtual crates; the crate type and id below come from the entry
			// of either kind.
			if(new CrateUtils(e.getBlock().getLocation()).isCrate() || new CrateUtils(e.getBlock().getLocation()).isVirtualCrate()){
				// The node comes from the permissions file key CRATE.BREAK, which FileManager
				// defaults to customcrates.crate.break when it creates the file.
				if(!e.getPlayer().hasPermission(FileManager.getInstance().getFile("permissions").getString("CRATE.BREAK"))){
					e.setCancelled(true);
					e.getPlayer().sendMessage(cc(FileManager.getInstance().getFile("language").getString("BREAK_CRATE_DENY_NO_PERMISSION").replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"))));
					return;
				}
				Player player = e.getPlayer();
				CrateUtils utils = new CrateUtils(e.getBlock().getLocation());
				String crateType = utils.getCrateType();
				int crateID = utils.getCrateID();
				
				if(e.isCancelled()){
					return;
				}
				// Only a shift-break removes a crate, so an ordinary swing at a crate block never
				// destroys it.
				if(!player.isSneaking()){
					e.setCancelled(true);
					player.sendMessage(cc(FileManager.getInstance().getFile("language").getString("BREAK_CRATE_DENY").replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"))));
					return;
				}

				CrateBreakEvent event = new CrateBreakEvent(player, crateType, crateID, e.getBlock());
				Bukkit.getServer().getPluginManager().callEvent(event);
				// A listener cancelling the crate event also cancels the block break, so the block
				// and its stored location stay in step.
				if(event.isCancelled()){
					e.setCancelled(true);
					return;
				}
				// The location is deleted only after every check has passed, so a refused break
				// never leaves a crate block without its entry.
				Locations.getInstance().deleteCrateLocation(crateType, crateID);
				player.sendMessage(cc(FileManager.getInstance().getFile("language").getString("BREAK_CRATE_ALLOW").replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"))));
		    }
	}
	
}
