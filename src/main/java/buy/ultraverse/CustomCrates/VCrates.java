/*
 * Singleton for virtual-crate definitions, stored as YAML files in the Virtual folder of the
 * plugin's data folder. getCrateConfigurations loads every file listed there, which BlockPlace
 * uses to recognise placed virtual-crate items. buildCrate turns one definition into that
 * placeable item, and createTemplate fills in a new definition with a default menu entry.
 * buildCrate and createTemplate take FileManager names without .yml, while the listing works on
 * raw file names.
 */
package buy.ultraverse.CustomCrates;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VCrates {

	private static VCrates instance = new VCrates();

	private VCrates(){
	}

	public static VCrates getInstance(){
		return instance;
	}

	public List<FileConfiguration> getCrateConfigurations(){
		ArrayList<FileConfiguration> files = new ArrayList<>();
		for(String s : getCrateFiles()){
			File file = new File(Core.getInstance().getDataFolder(), "/Virtual/" + s);
			// These are loaded directly rather than through FileManager, so they are not in its
			// map, and passing them to FileManager.save has no file to write to.
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			files.add(config);
		}
		return files;
	}

	private List<String> getCrateFiles(){
		// With no Virtual folder there are no definitions, so BlockPlace matches no virtual
		// crates.
		if(!new File(Core.getInstance().getDataFolder(), "/Virtual").exists()){
			return new ArrayList<>();
		}
		String path = Core.getInstance().getDataFolder() + "/Virtual/";

		File folder = new File(path);
		String[] fileNames = folder.list();
		ArrayList<String> files = new ArrayList<>();

		// Every entry in the folder is listed, whatever its suffix.
		for(int i = 0; i < fileNames.length; i++){
			files.add(fileNames[i]);
		}
		return files;
	}

	private String cc(String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}

	@SuppressWarnings("deprecation")
	public ItemStack buildCrate(String fileName){
		FileConfiguration config = FileManager.getInstance().getFile(fileName);
		ItemStack item = new ItemStack(Material.getMaterial(config.getInt("Crate.Block ID")));

		ItemMeta meta = item.getItemMeta();
		// The name must stay equal to what BlockPlace.onVirtualPlace compares against: the
		// colour-translated Crate.Display Name.
		meta.setDisplayName(cc(config.getString("Crate.Display Name")));
		// The lore is for display only; matching on placement ignores it.
		meta.setLore(Arrays.asList(cc("&fPlace this chest down to"), cc("&fSet a '&a&l" + config.getString("Crate.Type") + "&f' crate location")));
		item.setItemMeta(meta);
		return item;
	}

	public void createTemplate(String crateName, String fileName) {
		FileConfiguration config = FileManager.getInstance().getFile(fileName);

		config.set("Crate.Display Name", "&8(&4&lVirtual&8) &a" + crateName);
		config.set("Crate.Block ID", 54);
		config.set("Crate.Type", crateName);

		config.set("Menu.Glass color", 7);
		config.set("Menu.Title", crateName);

		config.set("Menu.Items.1.Slot", 14);
		// The example menu entry points at a crate type named Example, so the check below makes
		// sure that crate file exists.
		config.set("Menu.Items.1.Crate Type", "Example");
		config.set("Menu.Items.1.ItemID", 131);
		config.set("Menu.Items.1.Display name", "&4&lExample");

		if(!new File(Core.getInstance().getDataFolder(), "/Crates/" + "Example" + ".yml").exists()){
			Crates.getInstance().createCrate("Example", "/Crates/" + "Example");	
		}

		// Saving works because this object came from getFile and is still referenced here, so
		// FileManager still holds its file.
		FileManager.getInstance().save(config);
	}

}
