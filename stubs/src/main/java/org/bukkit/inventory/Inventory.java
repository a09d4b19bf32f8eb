// Stand-in for Bukkit's Inventory (no registry serves the Bukkit API): titled slots whose items
// stack up to 64 when they are alike.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    /**
     * All items stack to 64 here; Bukkit uses each material's own limit.
     */
    private static final int MAX_STACK = 64;

    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    /** Fills stacks of alike items first, then empty slots; what does not fit is lost. */
    public void addItem(ItemStack... items) {
        // Bukkit returns the leftover amounts; this stub returns nothing.
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] != null && contents[i].isSimilar(item) && contents[i].getAmount() < MAX_STACK) {
                    int moved = Math.min(left, MAX_STACK - contents[i].getAmount());
                    contents[i].setAmount(contents[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] == null) {
                    contents[i] = item.clone();
                    contents[i].setAmount(Math.min(left, MAX_STACK));
                    left -= contents[i].getAmount();
                }
            }
        }
    }

    /** Takes each item's amount away from the alike stacks, first slot first. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] != null && contents[i].isSimilar(item)) {
                    int taken = Math.min(left, contents[i].getAmount());
                    contents[i].setAmount(contents[i].getAmount() - taken);
                    left -= taken;
                    if (contents[i].getAmount() == 0) {
                        contents[i] = null;
                    }
                }
            }
        }
    }

    /** One line for each slot that holds an item. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                lines.add("slot " + i + ": " + contents[i]);
            }
        }
        return lines;
    }
}
