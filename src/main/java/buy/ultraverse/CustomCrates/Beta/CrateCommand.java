/*
 * Handles the /customcrates command for in-game players. It dispatches first on how many arguments
 * were given, then on the first argument, ignoring case. Every subcommand checks a permission node
 * read from the permissions file, and most then validate the crate name through Crates.exists with
 * a "/Crates/" prefix. The work is then done through Crates (keys, crate items, crate files),
 * Locations (placed crate positions) or Core (crate lookups and previews). Any argument count or
 * subcommand that matches nothing prints the help text, and the method always returns true, so
 * Bukkit never shows the command's usage line.
 */
package buy.ultraverse.CustomCrates.Beta;

import buy.ultraverse.CustomCrates.Crates;
import buy.ultraverse.CustomCrates.Locations;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BlockIterator;

public class CrateCommand implements CommandExecutor{

	/**
	 * Turns '&' color codes into chat colors; every message in this class passes through it.
	 */
	private String cc(String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * Gets the help message
	 * @return the help message
	 */
	private String getHelpMessage(){
		// The lines carry raw '&' codes, which are translated only once, on the finished string.
		StringBuilder builder = new StringBuilder();
		builder.append("&b&m--------------------------------------------------------------------\n");
		builder.append("&b/customcrates\n");
		builder.append("&b/customcrates info &8- &7Shows you information about the plugin\n");
		builder.append("&b/customcrates list &8- &7Shows you the crate list\n");
		builder.append("&b/customcrates give <player> <cratename> <amount> &8- &7Gives you a crate key for that crate\n");
		builder.append("&b/customcrates giveall <cratename> <amount> &8- &7Gives everyone on the server a crate key\n");
		builder.append("&b/customcrates crate <cratename> &8- &7Gives you the crate for you to place\n");
		builder.append("&b/customcrates preview <cratename> &8- &7Previews prizes in a crate\n");
		builder.append("&b/customcrates create <cratename> &8- &7Allows you to create a crate\n");
		builder.append("&b/customcrates set <cratename> &8- &7Sets a crate location without physical item\n");
		builder.append("&b/customcrates remove &8- &7Removes a crate location without physical item\n");
		builder.append("&b&m--------------------------------------------------------------------");
		return this.cc(builder.toString());
	}
	
	/**
	 * True when Integer.parseInt accepts the text: "-3" passes, while "abc" or "99999999999",
	 * which overflows int, fails.
	 */
	private boolean isInt(String string){
		try{
			Integer.parseInt(string);
		}catch(NumberFormatException e){
			return false;
		}
		return true;
	}
	
	/**
	 * Walks the blocks along the entity's line of sight for up to range blocks and returns the
	 * first block that isn't air, or null when the walk ends having met only air. Each call traces
	 * the line of sight anew.
	 */
	private final Block getTargetBlock(LivingEntity e, int range){
		BlockIterator bit = new BlockIterator(e, range);
		Block next;
		do{
			if(!bit.hasNext())return null;
			next = bit.next();
		}while(next == null || next.getType() == Material.AIR);
		return next;
	}
		
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console and command blocks are turned away, since later branches use the sender's
		// inventory and target block.
		if(!(sender instanceof Player)){
			sender.sendMessage(this.cc("&4You must be a player to in-game to do this command"));
			return true;
		}
		Player player = (Player) sender;
		
		// Both files are loaded on every command through getFile, which creates them with their
		// default keys on first use.
		FileConfiguration permission = Crates.getInstance().getFile("permissions");
		FileConfiguration language = Crates.getInstance().getFile("language");
		// Only %prefix% is substituted; the default NO_PERMISSION text has no placeholder, so it
		// comes through unchanged.
		String noPermission = language.getString("NO_PERMISSION").replace("%prefix%", language.getString("PREFIX"));
		
		// A bare /customcrates shows help, but only to holders of the COMMAND.HELP node.
		if(args.length == 0){
			if(!player.hasPermission(permission.getString("COMMAND.HELP"))){
				player.sendMessage(this.cc(noPermission));
				return true;
			}
			player.sendMessage(this.getHelpMessage());
			return true;
		}
		
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("remove")){
				if(!player.hasPermission(permission.getString("COMMAND.REMOVE"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				// The block is looked up five blocks out; the later steps call getTargetBlock
				// again, so they rely on the player still facing the same block.
				if(this.getTargetBlock(player, 5) == null){
					player.sendMessage(this.cc("&cYou must be looking at a crate"));
					return true;
				}
				// Core decides whether the location belongs to a crate; only then are its type and
				// id fetched for deletion.
				if(!Core.getInstance().isCrate(this.getTargetBlock(player, 5).getLocation())){
					player.sendMessage(this.cc("&cThis block is not a crate"));
					return true;
				}
				// Clears the Crates.<type>.<id> entry in the locations file; no block in the world
				// is changed here.
				Locations.getInstance().deleteCrateLocation(
				Core.getInstance().getCrateType(this.getTargetBlock(player, 5).getLocation()), 
				Core.getInstance().getCrateID(this.getTargetBlock(player, 5).getLocation()));
				player.sendMessage(this.cc("&cRemoved crate."));
				return true;
			}
			if(args[0].equalsIgnoreCase("info")){
				if(!player.hasPermission(permission.getString("COMMAND.INFO"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				player.sendMessage(this.cc("&b&m-----------------------------------------------------------"));
				player.sendMessage(this.cc("&8(&4&lCustom Crates&8) &7Plugin information"));
				player.sendMessage(this.cc("&b&lAuthor&8: &7ExampleDev"));
				// The version is read from Core's getDescription().
				player.sendMessage(this.cc("&b&lVersion&8: &7" + Core.getInstance().getDescription().getVersion()));
				player.sendMessage(this.cc("&b&lDescription&8: &7This is a fully customizable plugin this"));
				player.sendMessage(this.cc("&7plugin includes CSGO style crates and easy to configure files"));
				player.sendMessage(this.cc("&b&m-----------------------------------------------------------"));
				return true;
			}
			if(args[0].equalsIgnoreCase("list")){
				if(!player.hasPermission(permission.getString("COMMAND.LIST"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				// getCrateConfigurations loads every file in the Crates folder, so an empty folder
				// gives the "no crates" message.
				if(Crates.getInstance().getCrateConfigurations().isEmpty()){
					player.sendMessage(this.cc("&cThere are no crates"));
					return true;
				}
				player.sendMessage(this.cc("&8(&4&lCustom Crates&8) &7Crates:"));
				for(FileConfiguration config : Crates.getInstance().getCrateConfigurations()){
					// Each crate is listed by its Crate.Type value, not by its file name.
					player.sendMessage(this.cc("&7- &6" + config.getString("Crate.Type")));
				}
				return true;
			}
			player.sendMessage(this.getHelpMessage());
			return true;
		}
		
		if(args.length == 2){
			// set turns the chest in view into a crate location without needing the placeable
			// crate item.
			if(args[0].equalsIgnoreCase("set")){
				if(!player.hasPermission(permission.getString("COMMAND.SET"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				// exists returns false both for a missing file and for a name that resolves
				// outside the Crates folder, so both cases get this message.
				if(!Crates.getInstance().exists("/Crates/" + args[1])){
					player.sendMessage(this.cc("&cThis crate does not exist."));
					return true;
				}
				if(this.getTargetBlock(player, 5) == null){
					player.sendMessage(this.cc("&cYou must be looking at a chest"));
					return true;
				}
				// Only a chest qualifies; any other non-air block is refused with the same message
				// as looking at nothing.
				if(this.getTargetBlock(player, 5).getType() != Material.CHEST){
					player.sendMessage(this.cc("&cYou must be looking at a chest"));
					return true;
				}
				if(Core.getInstance().isCrate(this.getTargetBlock(player, 5).getLocation())){
					player.sendMessage(this.cc("&cThis chest is already a crate"));
					return true;
				}
				// Stored as a non-virtual location under the name as typed; Locations strips color
				// codes from it and assigns the next index.
				Locations.getInstance().createCrateLocation(args[1], this.getTargetBlock(player, 5).getLocation(), false);
				player.sendMessage(this.cc("&aCrate location set!"));
				return true;
			}
			if(args[0].equalsIgnoreCase("preview")){
				if(!player.hasPermission(permission.getString("COMMAND.PREVIEW"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				if(!Crates.getInstance().exists("/Crates/" + args[1])){
					player.sendMessage(this.cc("&cThis crate does not exist."));
					return true;
				}
				// The crate's loaded configuration is handed to Core for the preview.
				Core.getInstance().cratePreview(player, Crates.getInstance().getFile("/Crates/" + args[1]));
				return true;
			}
			if(args[0].equalsIgnoreCase("create")){
				if(!player.hasPermission(permission.getString("COMMAND.CREATE"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				// A name that resolves outside the Crates folder counts as not existing, so it
				// gets past this check and is stopped by the catch below.
				if(Crates.getInstance().exists("/Crates/" + args[1])){
					player.sendMessage(this.cc("&cThis crate already exists."));
					return true;
				}
				// createCrate goes through getFile, whose path check throws
				// IllegalArgumentException; for example "create ../x" resolves to x.yml beside the
				// Crates folder, lands in the catch, and nothing is written.
				try{
					Crates.getInstance().createCrate(args[1], "/Crates/" + args[1]);
				}catch(IllegalArgumentException e){
					player.sendMessage(this.cc("&cInvalid crate name."));
					return true;
				}
				player.sendMessage(this.cc("&aCreate the crate &6" + args[1]));
				return true;
			}
			if(args[0].equalsIgnoreCase("crate")){
				if(!player.hasPermission(permission.getString("COMMAND.CRATE"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				if(!Crates.getInstance().exists("/Crates/" + args[1])){
					player.sendMessage(this.cc("&cThis crate does not exist."));
					return true;
				}
				// The item is built from the crate file's Block ID and Name, and its lore names
				// the crate type.
				player.getInventory().addItem(Crates.getInstance().buildCrate("/Crates/" + args[1]));
				player.sendMessage(this.cc("&aYou have recieved the crate &6" + args[1]));
				return true;
			}
			player.sendMessage(this.getHelpMessage());
			return true;
		}
		
		if(args.length == 3){
			// Argument order is giveall <cratename> <amount>, so the crate is args[1] and the
			// amount is args[2].
			if(args[0].equalsIgnoreCase("giveall")){
				if(!player.hasPermission(permission.getString("COMMAND.GIVEALL"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				if(!Crates.getInstance().exists("/Crates/" + args[1])){
					player.sendMessage(this.cc("&cThis crate does not exist."));
					return true;
				}
				if(!this.isInt(args[2])){
					player.sendMessage(this.cc("&cPlease enter a valid number"));
					return true;
				}
				// Any int up to 64 gets through this check, zero and negatives included.
				if(Integer.parseInt(args[2]) > 64){
					player.sendMessage(this.cc("&cValue cannot be over 64"));
					return true;
				}
				// A fresh key stack is built for each online player, so the crate file is reloaded
				// once per player.
				for(Player pls : Bukkit.getOnlinePlayers()){
					pls.getInventory().addItem(Crates.getInstance().buildKey("/Crates/" + args[1], Integer.parseInt(args[2])));
					pls.sendMessage(this.cc("&aYou have recieved one key."));
				}
				return true;
			}
			player.sendMessage(this.getHelpMessage());
			return true;
		}
		
		if(args.length == 4){
			// Argument order is give <player> <cratename> <amount>; the checks run permission,
			// crate, number, online target and then the 64 cap, and the first failure ends the
			// command.
			if(args[0].equalsIgnoreCase("give")){
				if(!player.hasPermission(permission.getString("COMMAND.GIVE"))){
					player.sendMessage(this.cc(noPermission));
					return true;
				}
				if(!Crates.getInstance().exists("/Crates/" + args[2])){
					player.sendMessage(this.cc("&cThis crate does not exist."));
					return true;
				}
				if(!this.isInt(args[3])){
					player.sendMessage(this.cc("&cPlease enter a valid number"));
					return true;
				}
				// Bukkit.getPlayer finds online players only, so an offline name gives null.
				Player target = Bukkit.getPlayer(args[1]);
				if(target == null){
					player.sendMessage(this.cc("&cPlayer is offline"));
					return true;
				}
				if(Integer.parseInt(args[3]) > 64){
					player.sendMessage(this.cc("&cValue cannot be over 64"));
					return true;
				}
				// The whole stack is added at once; for example "give <player> Gold 10" builds ten
				// keys from /Crates/Gold.yml.
				target.getInventory().addItem(Crates.getInstance().buildKey("/Crates/" + args[2], Integer.parseInt(args[3])));
				target.sendMessage(this.cc("&aYou have recieved one key."));
				player.sendMessage(this.cc("&aGave " + target.getDisplayName() + " &a" + args[3] + " Crate keys"));
				return true;
			}
			player.sendMessage(this.getHelpMessage());
			return true;
		}
		
		// Five or more arguments match no subcommand.
		player.sendMessage(this.getHelpMessage());
		return true;
	}
	
}
