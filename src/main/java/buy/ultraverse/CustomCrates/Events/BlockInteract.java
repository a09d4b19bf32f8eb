/*
 * Turns clicks on crate blocks into crate actions. Right-clicking a normal crate with a held item
 * whose type id and colour-translated name match the crate file's Key entries fires a cancellable
 * CrateOpenEvent, uses up one key and opens the crate. Any other held item cancels the click,
 * pushes the player away and sends a message. Left-clicking shows the prize preview to permitted,
 * non-sneaking players, and the second handler opens the menu for any click on a virtual crate.
 * Crate files are read from /Crates/ or /Virtual/ by the type stored for the clicked location.
 */
package buy.ultraverse.CustomCrates.Events;

import buy.ultraverse.CustomCrates.API.Events.CrateOpenEvent;
import buy.ultraverse.CustomCrates.Core;
import buy.ultraverse.CustomCrates.FileManager;
import buy.ultraverse.CustomCrates.Utils.CCUtils;
import buy.ultraverse.CustomCrates.Utils.CrateUtils;
import buy.ultraverse.CustomCrates.Utils.VirtualUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockInteract implements Listener {

	@SuppressWarnings("unused")
	public BlockInteract(Core core) {
		Bukkit.getServer().getPluginManager().registerEvents(this, core);
	}
	
	private String cc(String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
		Player player = e.getPlayer();
		Block block = e.getClickedBlock();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(new CrateUtils(block.getLocation()).isCrate()){
				
				FileConfiguration config = FileManager.getInstance().getFile("/Crates/" + new CrateUtils(block.getLocation()).getCrateType());
				
				// Both checks must pass: the same numeric type id as Key.Item ID and a display
				// name exactly equal to Key.Name after & codes are translated, so a renamed or
				// recoloured item is not a key.
				if(player.getItemInHand().getTypeId() == config.getInt("Key.Item ID") && cc(config.getString("Key.Name")).equals(player.getItemInHand().getItemMeta().getDisplayName())){
					
					CrateOpenEvent event = new CrateOpenEvent(player, new CrateUtils(block.getLocation()).getCrateType(), new CrateUtils(block.getLocation()).getCrateID(), block);
					Bukkit.getServer().getPluginManager().callEvent(event);
					if(event.isCancelled()){
						e.setCancelled(true);
						return;
					}
					
					// Exactly one key is taken: a stack of 1 is removed from the inventory, and a
					// stack of 5 is left at 4.
					int amount = e.getPlayer().getItemInHand().getAmount();
					if(amount == 1)
						e.getPlayer().getInventory().removeItem(e.getPlayer().getItemInHand());
					else
						e.getPlayer().getItemInHand().setAmount(amount - 1);

					// Cancelling stops the block's own right-click behaviour, so only the crate
					// opens.
					e.setCancelled(true);
					new CCUtils(config).openCrate(player);
				}else{
					e.setCancelled(true);
					knockBack(player, block.getLocation());
					player.sendMessage(cc(FileManager.getInstance().getFile("language").getString("CANNOT_OPEN_CRATE").replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"))));
				}
			}
		}
		if(e.getAction() == Action.LEFT_CLICK_BLOCK){
			if(new CrateUtils(block.getLocation()).isCrate()){
				
				// Without the preview permission, or while sneaking, the click is left untouched;
				// a sneaking left-click is how BlockBreak lets a crate be broken.
				if(!player.hasPermission(FileManager.getInstance().getFile("permissions").getString("CRATE.VIEW_PRIZES")))
					return;
				if(player.isSneaking())
					return;
				
				CrateOpenEvent event = new CrateOpenEvent(player, new CrateUtils(block.getLocation()).getCrateType(), new CrateUtils(block.getLocation()).getCrateID(), block);
				Bukkit.getServer().getPluginManager().callEvent(event);
				// Unlike the right-click path, a cancelled open event here returns without
				// cancelling the click.
				if(event.isCancelled())
					return;
				
				e.setCancelled(true);
				FileConfiguration config = FileManager.getInstance().getFile("/Crates/" + new CrateUtils(block.getLocation()).getCrateType());
				new CCUtils(config).openPreview(player);
			}
		}
	}
	
	private void knockBack(Player player, Location location){
		// The push points away from the crate, has length 1 across the ground and a small upward
		// 0.1. For a player at (3,64,4) and a crate at (0,64,0), the difference (3,0,4) normalises
		// to (0.6,0,0.8), giving a velocity of (0.6,0.1,0.8).
		Vector v = player.getLocation().toVector().subtract(location.toVector()).normalize().multiply(1).setY(.1);
	    // A mounted player is moved by pushing the vehicle.
	    if(player.isInsideVehicle()){player.getVehicle().setVelocity(v);}else{player.setVelocity(v);}
	}

	@EventHandler
	public void onVirtualInteract(PlayerInteractEvent e){
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_BLOCK){
			if(new CrateUtils(e.getClickedBlock().getLocation()).isVirtualCrate()){
				e.setCancelled(true);
				if(e.getPlayer().isSneaking())
					return;
				new VirtualUtils().openVirtualMenu(
						e.getPlayer(), 
						true, 
						7, 
						FileManager.getInstance().getFile("/Virtual/" + new CrateUtils(e.getClickedBlock().getLocation()).getVirtualType()));
			}
		}
	}
	
}
