package buy.ultraverse.CustomCrates.Utils;

import buy.ultraverse.CustomCrates.FileManager;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Looks up the crate registered at one block in the locations file.
 */
public class CrateUtils {

	private Location location;

	public CrateUtils(Location location){
		this.location = location;
	}

	/**
	 * Finds the entry at this block; virtual picks the kind, and null takes either.
	 * @return its crate type and id, or null when no such crate is there
	 */
	private String[] find(Boolean virtual){
		// The Crates key starts as an empty list, which is no section: then no crate is anywhere.
		ConfigurationSection crates = FileManager.getInstance().getFile("locations").getConfigurationSection("Crates");
		if(crates == null)
			return null;
		// The first matching entry in key order wins, so of two entries at one block the earlier
		// is returned.
		for(String type : crates.getKeys(false)){
			ConfigurationSection ids = crates.getConfigurationSection(type);
			for(String id : ids.getKeys(false)){
				String path = id + ".";
				// Only the world name and block coordinates are compared, so any point inside the
				// block matches.
				if(location.getWorld().getName().equals(ids.getString(path + "World"))
						&& ids.getInt(path + "X") == location.getBlockX()
						&& ids.getInt(path + "Y") == location.getBlockY()
						&& ids.getInt(path + "Z") == location.getBlockZ()
						&& (virtual == null || ids.getBoolean(path + "Virtual") == virtual)){
					return new String[]{type, id};
				}
			}
		}
		return null;
	}

	/**
	 * Here "crate" means a non-virtual one; getCrateType and getCrateID accept either kind.
	 */
	public boolean isCrate(){
		return find(false) != null;
	}

	public boolean isVirtualCrate(){
		return find(true) != null;
	}

	public String getCrateType(){
		String[] entry = find(null);
		return entry == null ? null : entry[0];
	}

	public int getCrateID(){
		String[] entry = find(null);
		// 0 is also a real index, so check getCrateType for null before trusting this result.
		return entry == null ? 0 : Integer.parseInt(entry[1]);
	}

	public String getVirtualType(){
		String[] entry = find(true);
		return entry == null ? null : entry[0];
	}
}
