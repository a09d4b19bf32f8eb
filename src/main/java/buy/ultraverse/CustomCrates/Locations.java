/*
 * Records placed crate positions in the locations file, each under Crates.<type>.<index> with
 * world, block coordinates and a virtual flag. A Crate Index counter, seeded by setup, gives every
 * new entry the next number and only ever grows, so removed ids are not reused.
 */
package buy.ultraverse.CustomCrates;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class Locations {

	private static Locations instance = new Locations();
	private Locations(){}
	public static Locations getInstance(){return instance;}
	
	/**
	 * Seeds the counter and an empty Crates entry only when locations.yml is missing; getFile then
	 * creates the file.
	 */
	public void setup(){
		if(!Crates.getInstance().exists("locations")){
			FileConfiguration config = Crates.getInstance().getFile("locations");
			config.set("Crate Index", 0);
			config.set("Crates", new ArrayList<String>());
			Crates.getInstance().save(config);
		}
	}

	private String clearColor(String string){
		return ChatColor.stripColor(string);
	}

	/**
	 * Deletes a crate location
	 * @param crateType crate type
	 * @param crateID crate id
	 */
	public void deleteCrateLocation(String crateType, int crateID){
		FileConfiguration config = Crates.getInstance().getFile("locations");
		// Setting null removes the whole entry for that id.
		config.set("Crates." + crateType + "." + crateID, null);
		Crates.getInstance().save(config);
	}
	
	/**
	 * Creates a crate location
	 * @param crateName crate type
	 * @param location location
	 * @param virtual whether it is a virtual crate
	 */
	public void createCrateLocation(String crateName, Location location, boolean virtual){
		FileConfiguration config = Crates.getInstance().getFile("locations");
		int index = config.getInt("Crate Index");
		// Color codes are stripped so that the type used in the path is plain text.
		String path = "Crates." + this.clearColor(crateName) + "." + index;
		config.set(path + ".World", location.getWorld().getName());
		config.set(path + ".X", location.getBlockX());
		config.set(path + ".Y", location.getBlockY());
		config.set(path + ".Z", location.getBlockZ());
		config.set(path + ".Virtual", virtual);
		// The counter is raised and saved with the entry; for example, index 3 is stored and the
		// next location gets 4.
		config.set("Crate Index", index + 1);
		Crates.getInstance().save(config);
	}
}
