// Stand-in for Bukkit's InventoryClickEvent (no registry serves the Bukkit API): a player clicks a
// slot of the open view or of the own inventory below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Player whoClicked;
    private final Inventory view;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory view, Inventory clicked, int slot, ClickType click) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    /** The open view, whichever inventory was clicked. */
    public Inventory getInventory() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    /** Null for an empty slot. */
    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
    }

    public ClickType getClick() {
        return click;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
