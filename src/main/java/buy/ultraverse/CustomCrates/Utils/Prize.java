/*
 * Holds one crate prize as read from config: the commands it runs, its message and broadcast
 * flags, its draw chance, its per-player limit, and a display item built once in the constructor.
 * Callers read everything through getters, and getItem returns the same ItemStack on every call.
 */
package buy.ultraverse.CustomCrates.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Prize {
    private List<String> commands;
    private List<String> lore;
    private ItemStack item;
    private String name;
    private boolean isGlowing;
    private boolean broadcastWin;
    private boolean playerMessage;
    private double chance;
    private int itemID;
    private int data;
    private int amount;
    private boolean saveLog;
    private int saveAmount;
    /**
     * Key of the prize under its crate config, used as the path segment in the prize log.
     */
    private String rawName;

    public Prize(List<String> commands, List<String> lore, String name, boolean glow, boolean broadcastWin, boolean playerMessage, int itemID, int data, int amount, double chance, String rawName, boolean saveLog, int saveAmount) {
        this.commands = commands;
        this.lore = lore;
        this.name = name;
        this.isGlowing = glow;
        this.broadcastWin = broadcastWin;
        this.playerMessage = playerMessage;
        this.itemID = itemID;
        this.data = data;
        this.amount = amount;
        this.saveAmount = saveAmount;
        this.chance = chance;
        // generateItem reads name, lore, chance, amount, data, itemID and isGlowing, so it must
        // stay after those assignments.
        this.item = generateItem();
        this.saveLog = saveLog;
        this.rawName = rawName;
    }

    public String getRawName() {
        return this.rawName;
    }

    public int getSaveAmount() {
        return this.saveAmount;
    }

    public boolean isSaveLog() {
        return this.saveLog;
    }

    private String colorCode(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    private ItemStack generateItem() {
        // Builds the item from the numeric material id, with data as its damage value.
        ItemStack item = new ItemStack(Material.getMaterial(itemID), amount, (short) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colorCode(name));
        if (!lore.isEmpty()) {
            List<String> lore = new ArrayList<String>();
            for (String s : this.lore) {
                // %chance% is filled with the raw double, so a chance of 25 shows as 25.0.
                lore.add(colorCode(s.replace("%chance%", this.chance + "")));
            }
            meta.setLore(lore);
        }
        if (isGlowing) {
            // Adds Glow at level 0; the true flag lets it bypass the enchantment's level limits.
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
