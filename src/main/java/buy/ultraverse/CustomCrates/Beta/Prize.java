package buy.ultraverse.CustomCrates.Beta;

import buy.ultraverse.CustomCrates.Utils.Glow;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds one crate prize as read from its config section, and builds its display item once when it
 * is constructed.
 */
public class Prize {

	private List<String> commands;
	private List<String> lore;
	private ItemStack item;
	private String name;
	private boolean isGlowing, broadcastWin, playerMessage;
	private double chance;
	private int itemID, data, amount;
	
	/**
	 * Prize Constructor
	 * @param commands commands to be executed
	 * @param lore lore of the item to be given
	 * @param name name of the item to be given
	 * @param isGlowing if the item to be given is glowing
	 * @param broadcastWin whether that win should be broadcasted
	 * @param playerMessage whether the player should be informed
	 * @param chance chance of winning
	 * @param itemID item id of the item to be given
	 * @param data data of the item to be given
	 * @param amount amount of items to be given
	 */
	public Prize(List<String> commands, List<String> lore, String name, boolean isGlowing, boolean broadcastWin, boolean playerMessage, int itemID, int data, int amount, double chance){
		this.commands = commands;
		this.lore = lore;
		this.name = name;
		this.isGlowing = isGlowing;
		this.broadcastWin = broadcastWin;
		this.playerMessage = playerMessage;
		this.itemID = itemID;
		this.data = data;
		this.amount = amount;
		this.chance = chance;
		// This runs last, because generateItem reads every field assigned above; the item is not
		// rebuilt if fields change later.
		this.item = this.generateItem();
	}
	
	private String colorCode(String string){
		return ChatColor.translateAlternateColorCodes('&', string);
	}
	
	@SuppressWarnings("deprecation")
	private ItemStack generateItem(){
		ItemStack item = new ItemStack(Material.getMaterial(this.itemID), this.amount, (short) this.data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(this.colorCode(this.name));
		// The lore list must not be null. When it is empty, the item keeps no custom lore at all
		// rather than an empty list.
		if(!this.lore.isEmpty()){
			List<String> lore = new ArrayList<>();
			for(String s : this.lore){
				// %chance% is replaced with the double's default text form, so a chance of 50
				// shows as "50.0".
				lore.add(this.colorCode(s.replace("%chance%", this.chance + "")));
			}
			meta.setLore(lore);
		}
		if(this.isGlowing){
			meta.addEnchant(new Glow(97), 0, true);	
		}
		item.setItemMeta(meta);
		return item;
	}

	public double getChance() {
		return chance;
	}

	public int getAmount() {
		return amount;
	}
	
	public List<String> getCommands() {
		return commands;
	}


	public int getData() {
		return data;
	}

	public ItemStack getItem() {
		return item;
	}

	public int getItemID() {
		return itemID;
	}

	public String getName() {
		return name;
	}

	public boolean isBroadcastWin() {
		return broadcastWin;
	}

	public boolean isGlowing() {
		return isGlowing;
	}

	public boolean isPlayerMessage() {
		return playerMessage;
	}
	
}
