/*
 * Records a crate location when a player places an item that matches a crate or virtual-crate
 * definition. On each placement, both handlers rebuild their candidate list from every loaded
 * configuration and compare the held item's type id and display name with the colour-translated
 * configured name. The first match stores the placed block's location through Locations, flagged
 * false for normal crates and true for virtual ones, and tells the player. Only normal crates pass
 * through a cancellable CratePlaceEvent.
 */
package buy.ultraverse.CustomCrates.Events;

import buy.ultraverse.CustomCrates.API.Events.CratePlaceEvent;
import buy.ultraverse.CustomCrates.Core;
import buy.ultraverse.CustomCrates.Crates;
import buy.ultraverse.CustomCrates.FileManager;
import buy.ultraverse.CustomCrates.Locations;
import buy.ultraverse.CustomCrates.Utils.Crate;
import buy.ultraverse.CustomCrates.Utils.VCrate;
import buy.ultraverse.CustomCrates.VCrates;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class BlockPlace implements Listener {

	@SuppressWarnings("unused")
	public BlockPlace(Core core) {
		Bukkit.getServer().getPluginManager().registerEvents(this, core);
	}
	
	private String cc(String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		// Items without meta have no display name to match, so they are dropped before any crate
		// file is read.
		if(!e.getItemInHand().hasItemMeta())
			return;
		ItemStack item = e.getItemInHand();
		ArrayList<Crate> crates = new ArrayList<Crate>();

		// A crate's item is matched on Crate.Block ID and Crate.Name, and Crate.Type becomes the
		// location's type.
		for(FileConfiguration config : Crates.getInstance().getCrateConfigurations())
			crates.add(new Crate(config.getInt("Crate.Block ID"), config.getString("Crate.Name"), config.getString("Crate.Type"), false));

		for(Crate crate : crates){
			if(item.getTypeId() == crate.getBlockID() && ChatColor.translateAlternateColorCodes('&', crate.getName()).equals(item.getItemMeta().getDisplayName())){
				// Cancellation is checked only once an item has matched; earlier cancellations of
				// other placements cost nothing more here.
				if(e.isCancelled())
					return;
				
				CratePlaceEvent event = new CratePlaceEvent(e.getPlayer(), crate.getType(), e.getBlock());
				Bukkit.getServer().getPluginManager().callEvent(event);
				// Cancelling the plugin event also cancels the placement, so a crate block never
				// stands without a stored location.
				if(event.isCancelled()){
					e.setCancelled(true);
					return;
				}
				
				Locations.getInstance().createCrateLocation(crate.getType(), e.getBlockPlaced().getLocation(), false);
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', FileManager.getInstance().getFile("language").getString("LOCATION_SET").replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"))));
				// If two definitions share an id and a name, only the first one listed gets the
				// location.
				break;
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onVirtualPlace(BlockPlaceEvent e){
		// Virtual crates are matched on Crate.Display Name, the same key VCrates.buildCrate uses
		// to name the item, so items from buildCrate match here.
		if(e.isCancelled() || !e.getItemInHand().hasItemMeta())
			return;
		ItemStack item = e.getItemInHand();
		ArrayList<VCrate> vcrates = new ArrayList<VCrate>();
		
		for(FileConfiguration config : VCrates.getInstance().getCrateConfigurations())
			vcrates.add(new VCrate(config.getString("Crate.Type"), config.getInt("Crate.Block ID"), config.getString("Crate.Display Name")));
		
		for(VCrate vc : vcrates){
			if(item.getTypeId() == vc.getBlockID() && cc(vc.getDisplayName()).equals(item.getItemMeta().getDisplayName())){
				// No event is fired for virtual placements, so listeners cannot veto them.
				Locations.getInstance().createCrateLocation(vc.getType(), e.getBlockPlaced().getLocation(), true);
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', FileManager.getInstance().getFile("language").getString("LOCATION_SET").replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"))));
				break;
			}
		}
	}
	
}
