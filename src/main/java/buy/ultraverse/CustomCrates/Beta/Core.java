/*
 * Runs a crate plugin. On enable it registers the listener, a glow enchantment, two command
 * aliases and the permission nodes listed in the permissions file, and on disable it removes those
 * nodes. Placing a named crate block records its location. Right-clicking a recorded location with
 * the matching key uses up one key and starts a spin, left-clicking shows the prize list, and a
 * sneaking player with permission may break the crate. Crate lookups scan the locations file by
 * world name and block coordinates. Prizes are rebuilt from the crate's configuration on every
 * pick, and spinTasks ties each player to at most one running spin task.
 */
package buy.ultraverse.CustomCrates.Beta;

import buy.ultraverse.CustomCrates.Crates;
import buy.ultraverse.CustomCrates.Locations;
import buy.ultraverse.CustomCrates.Utils.Crate;
import buy.ultraverse.CustomCrates.Utils.Glow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Acts as both the plugin and its only event listener, so the handlers share the random source and
 * the spin map.
 */
public class Core extends JavaPlugin implements Listener {
	
    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static Core instance;    
	
	/**
	 * Shared by the glass shuffle and the prize rolls.
	 */
	private Random random;
	
	// Spin task id per player currently opening a crate
	private HashMap<Player, Integer> spinTasks;

    @Override
	public void onEnable(){
		instance = this;
		Locations.getInstance().setup();
		spinTasks = new HashMap<Player, Integer>();
		random = new Random();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		Glow glow = new Glow(97);
        glow.registerGlow();
        
		getCommand("customcrates").setExecutor(new CrateCommand());		
		getCommand("cc").setExecutor(new CrateCommand());		

		// Each key under COMMAND and CRATE names a permission node, and each node defaults to OP,
		// so only operators hold it unless it is granted.
		FileConfiguration config = Crates.getInstance().getFile("permissions");			
		for(String key : config.getConfigurationSection("COMMAND").getKeys(false)){
			Permission p = new Permission(config.getString("COMMAND." + key));
			p.setDefault(PermissionDefault.OP);
			Bukkit.getServer().getPluginManager().addPermission(p);	
		}
		for(String key : config.getConfigurationSection("CRATE").getKeys(false)){
			Permission p = new Permission(config.getString("CRATE." + key));
			p.setDefault(PermissionDefault.OP);
			Bukkit.getServer().getPluginManager().addPermission(p);	
		}
	}
    @Override
    public void onDisable(){
		// Removes the same nodes that onEnable registered, reading them from the file again.
		FileConfiguration config = Crates.getInstance().getFile("permissions");
		for(String key : config.getConfigurationSection("COMMAND").getKeys(false)){
			Bukkit.getServer().getPluginManager().removePermission(config.getString("COMMAND." + key));
		}
		for(String key : config.getConfigurationSection("CRATE").getKeys(false)){
			Bukkit.getServer().getPluginManager().removePermission(config.getString("CRATE." + key));	
		}				
    }
    
	@EventHandler		
	public void onInvClick(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player))
			return;
		// A click on an empty area gives no current item and is let through.
		if (e.getCurrentItem() == null)
			return;
		Inventory inv = e.getInventory();
		for (FileConfiguration config : Crates.getInstance().getCrateConfigurations()) {			
			if (inv.getTitle().equals(cc(config.getString("Crate.Title")))) {
				e.setCancelled(true);
			}
		}
	}   
    
	public static Core getInstance(){
		return instance;
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		// An item without meta has no display name to match, so it can't be a crate block.
		if(!e.getItemInHand().hasItemMeta()){
			return;
		}
		ItemStack item = e.getItemInHand();
		// Builds one Crate per crate configuration, each with virtual set to false, and prints
		// each one to standard output.
		ArrayList<Crate> crates = new ArrayList<Crate>();
		for(FileConfiguration config : Crates.getInstance().getCrateConfigurations()){
			System.out.println("ID: " + config.getInt("Crate.Block ID") + " Crate name: " + config.getString("Crate.Name") + " Crate Type: " + config.getString("Crate.Type"));
			crates.add(new Crate(config.getInt("Crate.Block ID"), config.getString("Crate.Name"), config.getString("Crate.Type"), false));
		}
		for(Crate crate : crates){
			// A placed item counts only when both its type id and its translated display name
			// match. A placement that is already cancelled records nothing.
			if(item.getTypeId() == crate.getBlockID()){
				if(cc(crate.getName()).equals(item.getItemMeta().getDisplayName())){
					if(!e.isCancelled()){
						Locations.getInstance().createCrateLocation(crate.getType(), e.getBlock().getLocation(), false);
						e.getPlayer().sendMessage(cc(getFile("language").getString("LOCATION_SET").replace("%prefix%", getFile("language").getString("PREFIX"))));
					}
				}
			}
		}
	}
	
	/**
	 * Scans every crate type and slot under Crates in the locations file, comparing world name and
	 * block coordinates. Any exception, such as a missing Crates section or a slot without World,
	 * makes the result false.
	 */
	public boolean isCrate(Location location){
		FileConfiguration config = Crates.getInstance().getFile("locations");
		try{
			for(String crateType : config.getConfigurationSection("Crates").getKeys(false)){
				for(String slot : config.getConfigurationSection("Crates." + crateType).getKeys(false)){
					if(config.getString("Crates." + crateType + "." + slot + ".World").equals(location.getWorld().getName())){
						if(config.getInt("Crates." + crateType + "." + slot + ".X") == location.getBlockX()){
							if(config.getInt("Crates." + crateType + "." + slot + ".Y") == location.getBlockY()){
								if(config.getInt("Crates." + crateType + "." + slot + ".Z") == location.getBlockZ()){
									return true;
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			return false;
		}
		return false;
	}
	
	/**
	 * Does the same scan as isCrate but returns the type key of the first match, or null. It does
	 * not catch exceptions, so callers check isCrate first.
	 */
	public String getCrateType(Location location){
		FileConfiguration config = Crates.getInstance().getFile("locations");
		for(String crateType : config.getConfigurationSection("Crates").getKeys(false)){
			for(String slot : config.getConfigurationSection("Crates." + crateType).getKeys(false)){
				if(config.getString("Crates." + crateType + "." + slot + ".World").equals(location.getWorld().getName())){
					if(config.getInt("Crates." + crateType + "." + slot + ".X") == location.getBlockX()){
						if(config.getInt("Crates." + crateType + "." + slot + ".Y") == location.getBlockY()){
							if(config.getInt("Crates." + crateType + "." + slot + ".Z") == location.getBlockZ()){
								return crateType;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the matching slot key parsed as an int, so slot keys must be numeric. Returns 0 when
	 * nothing matches.
	 */
	public int getCrateID(Location location){
		FileConfiguration config = Crates.getInstance().getFile("locations");
		for(String crateType : config.getConfigurationSection("Crates").getKeys(false)){
			for(String slot : config.getConfigurationSection("Crates." + crateType).getKeys(false)){
				if(config.getString("Crates." + crateType + "." + slot + ".World").equals(location.getWorld().getName())){
					if(config.getInt("Crates." + crateType + "." + slot + ".X") == location.getBlockX()){
						if(config.getInt("Crates." + crateType + "." + slot + ".Y") == location.getBlockY()){
							if(config.getInt("Crates." + crateType + "." + slot + ".Z") == location.getBlockZ()){
								return Integer.parseInt(slot);
							}
						}
					}
				}
			}
		}
		return 0;
	}		
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		if(!isCrate(e.getBlock().getLocation()))
			return;
		// Checks permission before sneaking. Only a sneaking player holding CRATE.BREAK removes
		// the stored entry, and for that player the break itself goes ahead.
		if(!e.getPlayer().hasPermission(getFile("permissions").getString("CRATE.BREAK"))){
			e.setCancelled(true);
			e.getPlayer().sendMessage(cc(getFile("language").getString("BREAK_CRATE_DENY_NO_PERMISSION").replace("%prefix%", getFile("language").getString("PREFIX"))));
			return;
		}
		Player player = e.getPlayer();
		Block block = e.getBlock();
		// Type and id are read before deletion, because both lookups depend on the stored entry.
		String crateType = getCrateType(block.getLocation());
		int crateID = getCrateID(block.getLocation());
		if(!player.isSneaking()){
			e.setCancelled(true);
			player.sendMessage(cc(getFile("language").getString("BREAK_CRATE_DENY").replace("%prefix%", getFile("language").getString("PREFIX"))));
			return;
		}
		Locations.getInstance().deleteCrateLocation(crateType, crateID);
		player.sendMessage(cc(getFile("language").getString("BREAK_CRATE_ALLOW").replace("%prefix%", getFile("language").getString("PREFIX"))));
	}
 
    private FileConfiguration getFile(String fileName){
    	return Crates.getInstance().getFile(fileName);
    }
	
    @EventHandler
	public void onInt(PlayerInteractEvent e){
		// Interactions already cancelled by something else are ignored.
		if(e.isCancelled()){
			return;
		}
		Player player = e.getPlayer();
		Block block = e.getClickedBlock();
		// The clicked block is null for air clicks, but the action is checked first, so isCrate
		// only receives a real block.
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK && isCrate(block.getLocation())){
			// Each crate's configuration file is named after its type key under /Crates/.
			FileConfiguration config = Crates.getInstance().getFile("/Crates/" + getCrateType(block.getLocation()));
			// The key must match both Key.Item ID and the translated Key.Name. With the wrong
			// item, the click is cancelled, the player is pushed back and a refusal message is
			// sent.
			if(player.getItemInHand().getTypeId() != config.getInt("Key.Item ID") || !cc(config.getString("Key.Name")).equals(player.getItemInHand().getItemMeta().getDisplayName())){
				e.setCancelled(true);
				knockBack(player, block.getLocation());
				player.sendMessage(cc(getFile("language").getString("CANNOT_OPEN_CRATE").replace("%prefix%", getFile("language").getString("PREFIX"))));	
				return;
			}
			// Uses up one key: a stack of one is removed from the inventory, and a larger stack
			// drops by one.
			int amount = e.getPlayer().getItemInHand().getAmount();
            if(amount==1){
                e.getPlayer().getInventory().removeItem(e.getPlayer().getItemInHand());
            }else{
                e.getPlayer().getItemInHand().setAmount(amount-1);
            }
			e.setCancelled(true);
			crateOpen(player, config);
		}
		// A sneaking left-click is not cancelled here, which leaves the decision to the break
		// handler.
		if(e.getAction() == Action.LEFT_CLICK_BLOCK && isCrate(block.getLocation())){
			if(!player.hasPermission(getFile("permissions").getString("CRATE.VIEW_PRIZES")))
				return;
			if(player.isSneaking())
				return;
			e.setCancelled(true);
			cratePreview(player, Crates.getInstance().getFile("/Crates/" + getCrateType(block.getLocation())));
		}
	}
	
    /**
     * Builds one Prize per key under Crate.Prizes and shows their items in an inventory sized to
     * whole rows. Because its title is Crate.Title, onInvClick blocks taking items from it.
     */
    public void cratePreview(Player player, FileConfiguration config){
		ArrayList<Prize> prizes = new ArrayList<Prize>();
		for(String key : config.getConfigurationSection("Crate.Prizes").getKeys(false)){
			String path = "Crate.Prizes." + key;
			prizes.add(new Prize(config.getStringList(path + ".Commands"), config.getStringList(path + ".Lore"), config.getString(path + ".Name"), config.getBoolean(path + ".Glow"), config.getBoolean(path + ".Broadcast win"), config.getBoolean(path + ".Player message"), config.getInt(path + ".Item ID"), config.getInt(path + ".Data"), config.getInt(path + ".Item Amount"), 
					config.getDouble(path + ".Chance")));

		}
		// For example, eleven prizes give round(11) = 18 slots.
		Inventory inv = Bukkit.createInventory(null, round(prizes.size()), cc(config.getString("Crate.Title")));	
		for(Prize prize : prizes){
			inv.addItem(prize.getItem());
		}
		player.openInventory(inv);
	}
	
   @EventHandler
	public void crateOpen(final Player player, final FileConfiguration config){
	   if(spinTasks.containsKey(player)){
		   if(player.getOpenInventory().getTitle().equals(cc(config.getString("Crate.Title")))){
			   player.closeInventory();
		   }
		   	Prize prize = pickPrize(config);
		   	broadcastMessage(player, prize);
		   	playerMessage(player, prize);
		   	runPrizeCommand(prize, player);
		   	fireWork(player, config);
   	        Bukkit.getServer().getScheduler().cancelTask(spinTasks.get(player));
   	        spinTasks.remove(player);
   	        return;
	   }
		// The spin inventory has 27 slots, and slot 13 is the centre of its middle row.
		Inventory inv = Bukkit.createInventory(null, 27, cc(config.getString("Crate.Title")));
		player.openInventory(inv);
		
   // Runs every 3 ticks after a 1-tick delay. The task id is stored so that whichever path ends
   // the spin can cancel it.
   spinTasks.put(player, getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {	    
		              // Counts down the shuffles: a Spin time of 5 gives 30 shuffles, or 90 ticks.
		              int i = config.getInt("Crate.Spin time") * 6;   	            	            
		              Prize prize = null;
		              @Override
		              public void run() {
		              	// Closing the crate inventory early awards the current prize
		   	            if(!player.getOpenInventory().getTitle().equalsIgnoreCase(cc(config.getString("Crate.Title")))){
		   	            	// The prize is null only if the window closed before the first
		   	            	// shuffle. Otherwise the prize last shown in slot 13 is the one
		   	            	// awarded.
		   	            	if(prize == null)
		   	            		prize = pickPrize(config);
		   	            	broadcastMessage(player, prize);
		   	    		   	playerMessage(player, prize);
		   	    		   	runPrizeCommand(prize, player);
		   	    		   	fireWork(player, config); 
		   	                Bukkit.getServer().getScheduler().cancelTask(spinTasks.get(player));
		   	                spinTasks.remove(player);
		   	                return;
		   	            }
		              	// When the countdown reaches zero, the window is closed if still open and
		              	// the last shown prize is awarded, the same as after an early close.
		              	if(i == 0){
		              		if(player.getOpenInventory().getTitle().equals(cc(config.getString("Crate.Title")))){
		              			player.closeInventory();
		              		}
		              		if(prize == null)
		              			prize = pickPrize(config);
		  	    		   	broadcastMessage(player, prize);
		  	    		   	playerMessage(player, prize);
		  	    		   	runPrizeCommand(prize, player);
		  	    		   	fireWork(player, config);
		      	            Bukkit.getServer().getScheduler().cancelTask(spinTasks.get(player));
		      	            spinTasks.remove(player);
		      	            return;
		              	}    
	            		// Each run rolls a new prize, refills every slot with random glass, then
	            		// puts the prize in the centre.
	            		prize = pickPrize(config);
				   	    setGlass(inv);			
				   	    inv.setItem(13, prize.getItem());		              	            	          
				   	    i--;
	            }
          }, 1L, 3L));
    }
   
   private void knockBack(Player player, Location location){
		// Takes the direction from the crate to the player at unit length, then sets Y to 0.1 for
		// a slight lift. A mounted player's vehicle is pushed instead of the player.
		Vector v = player.getLocation().toVector().subtract(location.toVector()).normalize().multiply(1).setY(0.1);
        if (player.isInsideVehicle()) {
        	player.getVehicle().setVelocity(v);
        }else{
        	player.setVelocity(v);
        }
   }
	
	// Rounds up to a whole number of inventory rows
	private int round(int num) {
	    // For example, 10 gives (1 + 1) * 9 = 18, 9 gives 9 and 0 gives 0.
	    return ((num/9)+((num%9==0)?0:1))*9;
	}
   
   private String cc(String msg){
	   // Turns codes written with & into chat colours.
	   return ChatColor.translateAlternateColorCodes('&', msg);
   }
   
	private void setGlass(Inventory inv){
		 int size = inv.getSize();
		 for(int i = 0; i < size; i++){
			 // nextInt(15) yields data values from 0 to 14.
			 inv.setItem(i, makeItem(random.nextInt(15)));
		 }			
	}
	private ItemStack makeItem(final int data){
		ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) data);
		ItemMeta meta = item.getItemMeta();
		// A one-space display name makes the pane show a blank name.
		meta.setDisplayName(" ");
		item.setItemMeta(meta);
		return item;
	}
	private void broadcastMessage(final Player player, Prize prize){
		// Sent only for prizes flagged Broadcast win. %prefix%, %player% and %prize% are filled
		// first, then placeHolder fills %displayname%, %name% and %prize%.
		if(prize.isBroadcastWin()){
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', placeHolder(player, prize, getFile("language").getString("BROADCAST_WIN").replace("%prefix%", getFile("language").getString("PREFIX")).replace("%player%", player.getDisplayName()).replace("%prize%", prize.getName()))));
		}
	}
	private void playerMessage(final Player player, Prize prize){
		if(prize.isPlayerMessage()){
			// Sent only when the prize's Player message flag is set.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', placeHolder(player, prize, getFile("language").getString("PLAYER_WIN").replace("%prefix%", getFile("language").getString("PREFIX").replace("%prize%", prize.getName())))));
		}
	}
	private String placeHolder(final Player player, Prize prize, String string){
		 string = string.replace("%displayname%", player.getDisplayName());
		 string = string.replace("%name%", player.getName());
		 string = string.replace("%prize%", prize.getName());
		 return string;
	}
	private void runPrizeCommand(Prize prize, Player player){
		// Each command runs as the console, with %player% replaced by the player's name.
		if(prize.getCommands().isEmpty())
			return;
		for(String command : prize.getCommands()){
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),command.replace("%player%", player.getName()));
		}	
	}
	// Rolls a number up to the highest chance and picks randomly among prizes whose chance reaches it
	private Prize pickPrize(FileConfiguration config) {
		// Example with chances 50, 20 and 5: max is 50. A roll of 50 × 0.3 = 15.00, kept to at
		// most two decimals by DecimalFormat, leaves the 50 and 20 prizes, and one of them is
		// chosen uniformly. A roll of 3 leaves all three.
		double max = 0;
		ArrayList<Prize> prizes = new ArrayList<Prize>();
		for(String key : config.getConfigurationSection("Crate.Prizes").getKeys(false)){
			String path = "Crate.Prizes." + key + ".";
			prizes.add(new Prize(config.getStringList(path + "Commands"), config.getStringList(path + "Lore"), config.getString(path + "Name"), config.getBoolean(path + "Glow"), config.getBoolean(path + "Broadcast win"), config.getBoolean(path + "Player message"), config.getInt(path + "Item ID"), config.getInt(path + "Data"), config.getInt(path + "Item Amount"), config.getDouble(path + "Chance")));
		}
		for (Prize prize : prizes) {
			if (prize.getChance() > max)
				max = prize.getChance();
		}
		DecimalFormat df = new DecimalFormat("####.##");
		String randomChanceNum = df.format(max * random.nextDouble());
		double chanceNum = Double.parseDouble(randomChanceNum);
		ArrayList<Prize> winnablePrizes = new ArrayList<Prize>();
		for (Prize prize : prizes) {
			double chance = prize.getChance();
			if (chanceNum <= chance)
				winnablePrizes.add(prize);
		}
		Prize wonPrize = null;
		while(wonPrize == null){
			if (winnablePrizes.size() > 1) {
				int prizeToPick = random.nextInt(winnablePrizes.size());
				wonPrize = winnablePrizes.get(prizeToPick);
			} else {
				wonPrize = winnablePrizes.get(0);
			}
		}
		return wonPrize;
	}
	private void fireWork(Player player, FileConfiguration config){
		// Fires only when Crate.Firework exists and is true. The rocket spawns at the player's
		// location.
		if(!config.contains("Crate.Firework"))
			return;
		if(config.getBoolean("Crate.Firework")){
			Firework f = player.getWorld().spawn(player.getLocation(), Firework.class);
			FireworkMeta meta = f.getFireworkMeta();     		            	
			meta.addEffect(FireworkEffect.builder().flicker(true).trail(true).with(FireworkEffect.Type.STAR).withColor(Color.GREEN).withFade(Color.BLUE).build());
			meta.setPower(1);
			f.setFireworkMeta(meta);
		}
	}
}
