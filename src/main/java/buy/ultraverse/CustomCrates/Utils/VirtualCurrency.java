package buy.ultraverse.CustomCrates.Utils;

import buy.ultraverse.CustomCrates.FileManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * The virtual keys of one crate type: one balance per player, kept by UUID in the VirtualKeys
 * file, so balances outlive a restart.
 */
public class VirtualCurrency {

	private String crateType;

	public VirtualCurrency(String crateType){
		this.crateType = crateType;
	}

	/**
	 * For example "Keys.<uuid>.Gold"; a player without that entry reads as 0.
	 */
	private String path(Player player){
		return "Keys." + player.getUniqueId() + "." + crateType;
	}

	public int getCurrency(Player player){
		return FileManager.getInstance().getFile("VirtualKeys").getInt(path(player));
	}

	public void addCurrency(Player player, int amount){
		FileConfiguration config = FileManager.getInstance().getFile("VirtualKeys");
		// Reads and writes one freshly loaded copy; the result may go below zero, as nothing here
		// checks canAffort.
		config.set(path(player), config.getInt(path(player)) + amount);
		FileManager.getInstance().save(config);
	}

	public void removeCurrency(Player player, int amount){
		// A negative amount therefore adds keys.
		addCurrency(player, -amount);
	}

	public boolean canAffort(Player player, int amount){
		return getCurrency(player) >= amount;
	}
}
