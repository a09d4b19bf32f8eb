/*
 * Singleton that loads and saves YAML files in the plugin's data folder, naming each file by a
 * path without the .yml suffix. getFile first creates a missing file, filling in default entries
 * when the name is language or permissions. It then loads a fresh configuration, writes it
 * straight back and records which file it came from, so that save(FileConfiguration) can write
 * later changes. Callers therefore edit a configuration returned by getFile and pass that same
 * object back to save.
 */
package buy.ultraverse.CustomCrates;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {

	private static FileManager manager = new FileManager();

	private FileManager()  {
	}

	public static FileManager getInstance(){
		return manager;
	}

	/**
	 * Keyed by the configuration object itself, so save(FileConfiguration) only works for objects
	 * returned by getFile or built in createFile; an unknown object maps to a null File. An entry
	 * goes once nothing else holds its configuration.
	 */
	private Map<FileConfiguration, File> map = new WeakHashMap<>();

	public boolean exists(String fileName){
		// Only checks the file; unlike getFile, it never creates it.
		return new File(Core.getInstance().getDataFolder(), fileName + ".yml").exists();
	}

	public FileConfiguration getFile(String fileName){
		File file = new File(Core.getInstance().getDataFolder(), fileName + ".yml");
		// A missing file is created, with defaults where they apply, before it is loaded, so
		// callers always get a configuration backed by a file.
		if(!file.exists()){
			createFile(fileName);
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Writing the loaded contents straight back means every read also writes the file to disk.
		save(file, config);
		// Each call adds another map entry, because a fresh configuration object is a new key; it
		// lasts as long as the caller keeps the object.
		map.put(config, file);
		return config;
	}

	private void createFile(String fileName) {
		File file = new File(Core.getInstance().getDataFolder(), fileName + ".yml");
		if(!file.exists()){
			try {
				Core.getInstance().getDataFolder().mkdir();
				file.createNewFile();
			} catch(Exception e){
			}
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);

		// The name test ignores case, so "Language" also gets these defaults. Defaults are written
		// only here, and getFile calls this only when no file exists, so edits made to an existing
		// language file survive.
		if(fileName.equalsIgnoreCase("language")){
			// prefix
			config.set("PREFIX", "&8(&4&lCustom Crates&8) ");
			// plugin
			config.set("PLUGIN UPDATED", "%prefix%&aThe plugin has been updated to version: &c%version%&a.");
			config.set("PLUGIN IS UP TO DATE", "%prefix%&aThis plugin is up to date!");
			// command info
			config.set("NO_PERMISSION", "&4You do not have access to that command.");
			config.set("NO CRATES", "%prefix%&cThere are no crates.");
			config.set("CRATE EXISTS", "&cThat crate already exists.");
			config.set("CRATE CREATED", "&aYou have created the crate &7%crate%&a.");
			config.set("INVALID BLOCK", "&cYou must be looking at a crate.");
			config.set("INVALID CRATE", "&cThis crate does not exist.");
			config.set("INVALID VCRATE", "&cThis virtual crate does not exist.");
			config.set("INVALID NUMBER", "&cPlease enter a valid number.");
			config.set("INVALID PLAYER", "&cPlayer not found.");
			config.set("GIVEN KEY", "&aYou have given %target% &aa %key%&a!");
			config.set("GIVEN VKEY", "&aYou have given %target% &a%amount%x virtual keys for the crate: &c%crate%&a.");
			config.set("RECEIVED KEY", "&aYou got %amount%x %key%&a!");
			config.set("RECEIVED VKEY", "&aYou got %amount%x virtual keys for the crate: &c%crate%&a.");
			config.set("RECIEVED CRATE", "&aYou have gotten the &c%crate% &acrate!");
			config.set("RECIEVED VCRATE", "&aYou have recieved the &c%crate% &avirtual crate!");
			// break crates
			config.set("BREAK_CRATE_DENY", "&cYou must be shifting in order to break a crate");
			config.set("BREAK_CRATE_DENY_NO_PERMISSION", "&cYou cannot break a crate");
			config.set("BREAK_CRATE_ALLOW", "%prefix%&aThis crate has been destoryed");
			// broke virtual crate
			config.set("VCRATE_BROKEN", "%prefix%&aYou have broken a virtual crate.");
			// opening a crate without a key
			config.set("CANNOT_OPEN_CRATE", "&cYou need a crate key to use a crate");
			// crate location
			config.set("LOCATION_SET", "%prefix%&aCrate location has been set");
			// win messages
			config.set("PLAYER_WIN", "%prefix%&aYou have won %prize%");
			config.set("BROADCAST_WIN", "%prefix%%player% &ahas have won %prize%");
		}

		// These values are permission nodes passed to hasPermission, for example CRATE.BREAK in
		// BlockBreak and CRATE.VIEW_PRIZES in BlockInteract.
		if(fileName.equalsIgnoreCase("permissions")){
			config.set("COMMAND.HELP", "customcrates.command.help");
			config.set("COMMAND.REMOVE", "customcrates.command.remove");
			config.set("COMMAND.INFO", "customcrates.command.info");
			config.set("COMMAND.GIVE", "customcrates.command.give");
			config.set("COMMAND.VGIVE", "customcrates.command.vgive");
			config.set("COMMAND.GIVEALL", "customcrates.command.giveall");
			config.set("COMMAND.VGIVEALL", "customcrates.command.vgiveall");
			config.set("COMMAND.LIST", "customcrates.command.list");
			config.set("COMMAND.CRATE", "customcrates.command.crate");
			config.set("COMMAND.VCRATE", "customcrates.command.vcrate");
			config.set("COMMAND.PREVIEW", "customcrates.command.preview");
			config.set("COMMAND.OPEN", "customcrates.command.open");
			config.set("COMMAND.CREATE", "customcrates.command.create");
			config.set("COMMAND.VCREATE", "customcrates.command.vcreate");
			config.set("COMMAND.SET", "customcrates.command.set");
			config.set("COMMAND.UPDATE", "customcrates.command.update");
			config.set("CRATE.BREAK", "customcrates.crate.break");
			config.set("CRATE.VIEW_PRIZES", "customcrates.crate.viewprizes");
		}

		// getFile loads the file again after this method returns, so this configuration only
		// serves the save that follows.
		map.put(config, file);
		save(file, config);
	}

	public void save(FileConfiguration fileConfiguration){
		save(map.get(fileConfiguration), fileConfiguration);
	}

	private void save(File file, FileConfiguration fileConfiguration) {
		try {
			// A failed write is printed and swallowed, so callers cannot tell that it did not
			// persist.
			fileConfiguration.save(file);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
