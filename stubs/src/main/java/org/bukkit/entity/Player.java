// Stand-in for Bukkit's Player (no registry serves the Bukkit API): a player of the stand-in
// server, whose messages are printed as "[Name] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final Inventory inventory = new Inventory(36, "container.crafting");
    private Inventory open;
    private int heldSlot;
    private boolean sneaking;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** The same for a name at every start, as on a server in offline mode. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name, message);
    }

    @Override
    public boolean hasPermission(String node) {
        return Bukkit.getServer().hasPermission(name, node);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setHeldSlot(int slot) {
        heldSlot = slot;
    }

    /** The live stack in the held slot, or an AIR stack when that slot is empty. */
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
    }

    /** The open view, or the player's own inventory when none is open. */
    public Inventory getOpenInventory() {
        return open == null ? inventory : open;
    }

    public void closeInventory() {
        open = null;
    }
}
