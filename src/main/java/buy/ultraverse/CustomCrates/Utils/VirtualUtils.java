/*
 * Builds the virtual crate menu: a 27-slot inventory titled from Menu.Title, optionally filled
 * with glass panes, with one button per Menu.Items entry placed at its Slot. Each button's lore
 * shows the player's current balance of that entry's crate currency, read once when the menu
 * opens.
 */
package buy.ultraverse.CustomCrates.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VirtualUtils {
    private String cc(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    private ItemStack makeItem(String type, Material mat, String name, Player player, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(cc(name));
        List<String> lores = new ArrayList<String>();
        if (!lore.isEmpty()) {
            for (String s : lore) {
                // %amount% becomes the player's balance for this crate type. Lore is set only when
                // the entry has some, and each line is then colour-coded.
                s = s.replaceAll("%amount%", new VirtualCurrency(type).getCurrency(player) + "");
                lores.add(cc(s));
            }
            meta.setLore(lores);
        }
        item.setItemMeta(meta);
        return item;
    }

    @SuppressWarnings("deprecation")
    private ItemStack makeItem(int color) {
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) color);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(" ");
        item.setItemMeta(meta);
        return item;
    }

    public void openVirtualMenu(Player player, boolean glass, int color, FileConfiguration config) {
        Inventory inv = Bukkit.createInventory(null, 27, cc(config.getString("Menu.Title")));
        // Panes are laid first so the buttons placed afterwards overwrite them in their slots; the
        // pane colour comes from Menu.Glass color.
        if (glass) {
            for (int i = 0; i < inv.getSize(); i++) {
                inv.setItem(i, makeItem(config.getInt("Menu.Glass color")));
            }
        }
        for (String s : config.getConfigurationSection("Menu.Items").getKeys(false)) {
            // The button's material and display name set here are what the click handler later
            // matches against ItemID and Display name.
            inv.setItem(config.getInt("Menu.Items." + s + ".Slot"),
                    makeItem(config.getString("Menu.Items." + s + ".Crate Type"),
                            Material.getMaterial(config.getInt("Menu.Items." + s + ".ItemID")),
                            config.getString("Menu.Items." + s + ".Display name"), player, config.getStringList("Menu.Items." + s + ".Lore")));
        }
        player.openInventory(inv);
    }

    /**
     * A chest named Virtual Crate, with the &7 colour code applied.
     */
    public ItemStack virtualCrate() {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(cc("&7Virtual Crate"));
        item.setItemMeta(meta);
        return item;
    }
}
