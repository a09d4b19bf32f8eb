/*
 * Listens for inventory clicks and drives two menus. One handler cancels every click while the
 * open view carries a crate's title, so items can't be moved in or out of the crate screens. The
 * other handler matches clicks in a virtual crate menu against each configured menu item by item
 * type and display name. On a match, a left click spends one unit of that crate type's virtual
 * currency and starts the crate spin, and a right click opens the prize preview. Both handlers
 * receive the same click event independently.
 */
package buy.ultraverse.CustomCrates.Events;

import buy.ultraverse.CustomCrates.Core;
import buy.ultraverse.CustomCrates.Crates;
import buy.ultraverse.CustomCrates.Utils.CCUtils;
import buy.ultraverse.CustomCrates.Utils.VirtualCurrency;
import buy.ultraverse.CustomCrates.VCrates;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryInteract implements Listener {
    /**
     * Registers itself with the plugin manager on construction, so creating one instance is enough
     * to start receiving events; a second instance would handle each click twice.
     */
    public InventoryInteract(Core c) {
        Bukkit.getServer().getPluginManager().registerEvents(this, c);
    }

    private String cc(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        if (e.getCurrentItem() == null) return;

        // The open view's inventory, so that clicks in the player's own inventory below a crate's
        // view, such as a shift-click that would move an item into it, are held too.
        Inventory inv = e.getInventory();

        // Any failure while matching titles, such as a crate config without Crate.Title, lets the
        // click through uncancelled.
        try {
            for (FileConfiguration config : Crates.getInstance().getCrateConfigurations()) {
                // Titles are compared exactly after & codes become colour codes, so the view's
                // title must equal the translated Crate.Title character for character.
                if (inv.getTitle().equals(ChatColor.translateAlternateColorCodes('&', config.getString("Crate.Title")))) {
                    e.setCancelled(true);
                    return;
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    @EventHandler
    public void onVirtualMenuClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        if (e.getCurrentItem() == null) return;
        // Menu buttons are told apart by display name, so an item without meta can't be a button
        // and is ignored.
        if (!e.getCurrentItem().hasItemMeta()) return;
        // Unlike the handler above, this uses the clicked inventory, so only clicks inside the
        // menu itself are matched; the title test here ignores case.
        Inventory inv = e.getClickedInventory();
        ItemStack item = e.getCurrentItem();
        Player player = (Player) e.getWhoClicked();
        for (FileConfiguration config : VCrates.getInstance().getCrateConfigurations()) {
            if (inv.getTitle().equalsIgnoreCase(cc(config.getString("Menu.Title")))) {
                // Every click in a matching menu is cancelled, including click types that trigger
                // nothing below.
                e.setCancelled(true);
                if (e.getClick() == ClickType.LEFT || e.getClick() == ClickType.SHIFT_LEFT) {
                    for (String s : config.getConfigurationSection("Menu.Items").getKeys(false)) {
                        // An entry matches only when its ItemID equals the clicked item's numeric
                        // type id and its colour-coded Display name equals the item's name,
                        // ignoring case.
                        if (item.getTypeId() == config.getInt("Menu.Items." + s + ".ItemID")) {
                            if (item.getItemMeta().getDisplayName().equalsIgnoreCase(cc(config.getString("Menu.Items." + s + ".Display name")))) {
                                // The price is fixed at one unit of the currency named by Crate
                                // Type; if the player can't afford it, nothing opens and the click
                                // stays cancelled.
                                if (!new VirtualCurrency(config.getString("Menu.Items." + s + ".Crate Type")).canAffort(player, 1)) {
                                    return;
                                }
                                // The crate config is looked up by the same Crate Type string as
                                // the currency, so both names must agree; the spin starts before
                                // the unit is taken.
                                new CCUtils(Crates.getInstance().getFileByType(config.getString("Menu.Items." + s + ".Crate Type"))).openCrate(player);
                                new VirtualCurrency(config.getString("Menu.Items." + s + ".Crate Type")).removeCurrency(player, 1);
                                // break leaves only the item loop; later menu configs are still
                                // checked against the same click.
                                break;
                            }
                        }
                    }
                }
                if (e.getClick() == ClickType.RIGHT || e.getClick() == ClickType.SHIFT_RIGHT) {
                    for (String s : config.getConfigurationSection("Menu.Items").getKeys(false)) {
                        if (item.getTypeId() == config.getInt("Menu.Items." + s + ".ItemID")) {
                            if (item.getItemMeta().getDisplayName().equalsIgnoreCase(cc(config.getString("Menu.Items." + s + ".Display name")))) {
                                // Previewing costs nothing and needs no balance check.
                                new CCUtils(Crates.getInstance().getFileByType(config.getString("Menu.Items." + s + ".Crate Type"))).openPreview(player);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
