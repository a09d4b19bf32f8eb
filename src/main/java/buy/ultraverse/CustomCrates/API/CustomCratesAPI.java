package buy.ultraverse.CustomCrates.API;

import buy.ultraverse.CustomCrates.Crates;

import org.bukkit.entity.Player;

public class CustomCratesAPI {

	/**
	 * Gives a key to a player
	 * @param player player
	 * @param crateName crate name
	 * @param amount amount
	 * @return whether the key was given
	 */
	public static boolean giveKey(Player player, String crateName, int amount){
		// The crate file is checked first so that buildKey's getFile cannot create an empty crate
		// file for an unknown name.
		if(!Crates.getInstance().exists("/Crates/" + crateName)){
			return false;
		}
		player.getInventory().addItem(Crates.getInstance().buildKey("/Crates/" + crateName, amount));
		return true;
	}
}
