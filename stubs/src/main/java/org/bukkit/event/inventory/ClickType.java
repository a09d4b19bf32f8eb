// Stand-in for Bukkit's ClickType (no registry serves the Bukkit API): how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT
}
