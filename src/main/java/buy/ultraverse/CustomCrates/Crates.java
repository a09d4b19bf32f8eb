/*
 * Keeps the plugin's YAML files inside the plugin data folder: crate definitions under Crates,
 * plus the language, permissions and locations files. resolve maps a name to a .yml path and
 * refuses any name that would land outside its base folder. getFile creates a missing file with
 * defaults, loads it and records which file each loaded configuration came from, so that
 * save(FileConfiguration) can write it back. Key items and crate items are built from a crate
 * file's Key and Crate sections, and createCrate writes a starter crate with two prizes. The
 * single shared instance is reached through getInstance.
 */
package buy.ultraverse.CustomCrates;

import buy.ultraverse.CustomCrates.Utils.Glow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Crates {

	/**
	 * Created eagerly, and the private constructor keeps it the only instance.
	 */
	private static Crates crates = new Crates();
	private Crates(){}
	public static Crates getInstance(){return crates;}
	
	/**
	 * Links each loaded configuration to its file so save(FileConfiguration) can find where to
	 * write; an entry goes once nothing else holds its configuration.
	 */
	private Map<FileConfiguration, File> map = new WeakHashMap<>();
	
	/**
	 * Gets a list of crate file configurations
	 * @return list of crate file configurations
	 */
	public List<FileConfiguration> getCrateConfigurations(){
		// Every call reloads each crate file from disk, so edits to the files show up on the next
		// call.
		ArrayList<FileConfiguration> files = new ArrayList<>();
		for(String s : this.getCrateFiles()){
			// Names from getCrateFiles already end in .yml, so they are joined here directly
			// rather than passed through resolve.
			File file = new File(Core.getInstance().getDataFolder(), "/Crates/" +  s);
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			files.add(config);
		}
		return files;
	}
	
	/**
	 * Gets the configuration of the crate of a type
	 * @param type crate type
	 * @return its configuration, or null when no crate has that type
	 */
	public FileConfiguration getFileByType(String type){
		// Linear scan in folder order; the first file whose Crate.Type equals type exactly, case
		// included, wins.
		for(FileConfiguration config : this.getCrateConfigurations()){
			if(type.equals(config.getString("Crate.Type"))){
				return config;
			}
		}
		return null;
	}
	
	/**
	 * Gets a list of crate files
	 * @return crate files
	 */
	public List<String> getCrateFiles(){
		String path = Core.getInstance().getDataFolder() + "/Crates/";
		File folder = new File(path);
		// Returns every entry in the folder, subfolders and non-YAML files included, with
		// extensions kept.
		String[] fileNames = folder.list();
		ArrayList<String> files = new ArrayList<>();
		for(int i = 0; i < fileNames.length; i++){
			files.add(fileNames[i]);
		}
		return files;
	}
	
	/**
	 * Builds a key
	 * @param fileName file name
	 * @param amount amount of items
	 * @return key
	 */
	public ItemStack buildKey(String fileName, int amount){
		FileConfiguration config = this.getFile(fileName);
		// Uses numeric item ids, and the amount goes straight into the stack.
		ItemStack item = new ItemStack(Material.getMaterial(config.getInt("Key.Item ID")), amount, (short) config.getInt("Key.Data"));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(this.cc(config.getString("Key.Name")));
		ArrayList<String> lore = new ArrayList<>();
		for(String s : config.getStringList("Key.Lore")){
			lore.add(this.cc(s));
		}
		meta.setLore(lore);
		// Glow is added at level 0 with the level restriction lifted by the true flag.
		if(config.getBoolean("Key.Glow")){
			meta.addEnchant(new Glow(97), 0, true);	
		}
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Creates a crate
	 * @param crateName crate name
	 */
	public void createCrate(String crateName, String fileName){
		// getFile creates the file if needed and registers this configuration, which the save
		// calls below rely on to find its path; a name rejected by resolve throws
		// IllegalArgumentException here.
		final FileConfiguration config = this.getFile(fileName);
		config.set("Key.Item ID", 339);
		config.set("Key.Data",0);
		config.set("Key.Name","&8&lCrate Key");
		config.set("Key.Glow",true);
		config.set("Key.Lore", Arrays.asList("&7Click the &8&lCrate &7treasure chest to use this key."));
		config.set("Crate.Title", "&8&lCrate name");
		config.set("Crate.Name", "&8" + crateName);
		config.set("Crate.Block ID", 54);
		config.set("Crate.Type", crateName);
		config.set("Crate.Spin time", 5);
		// Each setPrize call also saves, so the file is written after each prize and once more at
		// the end.
		this.setPrize(config, "Crate.Prizes.Diamond", 264, 0, 5, 50.0, "&b&lDiamond", true, true, true, new ArrayList<String>(), Arrays.asList("give %player% diamond 5"));
		this.setPrize(config, "Crate.Prizes.Gold", 266, 0, 1, 55.0, "&e&lGold", false, false, true, new ArrayList<String>(), Arrays.asList("give %player% gold 5"));
		this.save(config);
	}
	
	private String cc(String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * Builds a crate
	 * @param fileName crate name
	 * @return built crate
	 */
	public ItemStack buildCrate(String fileName){
		FileConfiguration config = this.getFile(fileName);
		// Only the Block ID is read, so the stack holds a single item.
		ItemStack item = new ItemStack(Material.getMaterial(config.getInt("Crate.Block ID")));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(this.cc(config.getString("Crate.Name")));
		meta.setLore(Arrays.asList(this.cc("&fPlace this chest down to"), this.cc("&fSet a '&a&l" + config.getString("Crate.Type") + "&f' crate location")));
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Writes one prize's fields under the given path, such as Crate.Prizes.Diamond.Chance = 50.0,
	 * then saves.
	 */
	private void setPrize(FileConfiguration config, String path, int itemID, int data, int amount, double chance, String name, boolean glow, boolean broadcast, boolean playerMessage, List<String> lore, List<String> commands){
		config.set(path + ".Item ID", itemID);
		config.set(path + ".Data", data);
		config.set(path + ".Item Amount", amount);
		config.set(path + ".Chance", chance);
		config.set(path + ".Name", name);
		config.set(path + ".Glow", glow);
		config.set(path + ".Broadcast win", broadcast);
		config.set(path + ".Player message", playerMessage);
		config.set(path + ".Lore", lore);
		config.set(path + ".Commands", commands);
		this.save(config);
	}
	
	/**
	 * Checks if a file exists
	 * @param fileName file name
	 * @return whether it exists
	 */
	public boolean exists(String fileName){
		// A name that resolve rejects counts as absent instead of throwing.
		File file;
		try{
			file = this.resolve(fileName);
		}catch(IllegalArgumentException e){
			return false;
		}
		if(file.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Builds <data>/<fileName>.yml and requires its canonical path to sit inside the base folder,
	 * which is the Crates subfolder when the name starts with "/Crates/" and the data folder
	 * otherwise. For example "/Crates/Gold" gives Crates/Gold.yml and passes, while
	 * "/Crates/../Gold" canonicalizes to <data>/Gold.yml, outside Crates, and throws.
	 */
	private File resolve(String fileName){
		File base = Core.getInstance().getDataFolder();
		if(fileName.startsWith("/Crates/")){
			base = new File(base, "Crates");
		}
		File file = new File(Core.getInstance().getDataFolder(), fileName + ".yml");
		try{
			// The trailing separator stops a sibling such as CratesX from matching the Crates
			// prefix.
			if(!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)){
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			}
		}catch(IOException e){
			throw new IllegalArgumentException("Invalid file name: " + fileName, e);
		}
		return file;
	}
	
	/**
	 * Gets a file
	 * @param fileName file name
	 * @return file
	 */
	public FileConfiguration getFile(String fileName){
			// Throws IllegalArgumentException for names that resolve rejects.
			File file = this.resolve(fileName);
			if(!file.exists()){
				this.createFile(fileName);
			}
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			// The loaded contents are written back at once, so every getFile call rewrites the
			// file.
			this.save(file, config);
			// Registered so save(config) can find this file; the weak map keeps the entry only
			// while the configuration is still referenced.
			map.put(config, file);
			return config;
	}
	
	private void createFile(String fileName){
		File file = this.resolve(fileName);
		if(!file.exists()){
			try{
				file.getParentFile().mkdirs();
				file.createNewFile();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Defaults are written only for the exact names language and permissions, case ignored;
		// other files start empty.
		if(fileName.equalsIgnoreCase("language")){
			config.set("PREFIX", "&8(&4&lCustom Crates&8) ");
			config.set("NO_PERMISSION", "&4You do not have access to that command.");
			config.set("BREAK_CRATE_DENY", "&cYou must be shifting in order to break a crate");
			config.set("BREAK_CRATE_DENY_NO_PERMISSION", "&cYou cannot break a crate");
			config.set("BREAK_CRATE_ALLOW", "%prefix%&aThis crate has been destoryed");
			config.set("CANNOT_OPEN_CRATE", "&cYou need a crate key to use a crate");
			config.set("LOCATION_SET", "%prefix%&aCrate location has been set");
			config.set("PLAYER_WIN", "%prefix%&aYou have won %prize%");
			config.set("BROADCAST_WIN", "%prefix%%player% &ahas have won %prize%");
		}
		if(fileName.equalsIgnoreCase("permissions")){
			config.set("COMMAND.HELP", "customcrates.command.help");
			config.set("COMMAND.REMOVE", "customcrates.command.remove");
			config.set("COMMAND.INFO", "customcrates.command.info");
			config.set("COMMAND.GIVE", "customcrates.command.give");
			config.set("COMMAND.GIVEALL", "customcrates.command.giveall");
			config.set("COMMAND.LIST", "customcrates.command.list");
			config.set("COMMAND.CRATE", "customcrates.command.crate");
			config.set("COMMAND.PREVIEW", "customcrates.command.preview");
			config.set("COMMAND.CREATE", "customcrates.command.create");
			config.set("COMMAND.SET", "customcrates.command.set");
			config.set("CRATE.BREAK", "customcrates.crate.break");
			config.set("CRATE.VIEW_PRIZES", "customcrates.crate.viewprizes");
		}
		// This temporary configuration is registered too, but getFile afterwards loads and
		// registers its own copy.
		map.put(config, file);
		this.save(file, config);
	}
	
	public void save(FileConfiguration fileConfiguration){
		// A configuration not obtained through getFile has no entry here, so no file is known to
		// write it to.
		this.save(map.get(fileConfiguration), fileConfiguration);
	}
	
	private void save(File file, FileConfiguration config){
		try{
			config.save(file);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
