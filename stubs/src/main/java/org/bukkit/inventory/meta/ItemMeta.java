// Stand-in for Bukkit's ItemMeta (no registry serves the Bukkit API): an item's name, lore and
// enchantments.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    /** Null when the item has no name of its own. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * Stores any level and ignores the flag, where Bukkit refuses a level outside the
     * enchantment's range unless the flag is true.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public ItemMeta clone() {
        // Gives a plain ItemMeta even for a FireworkMeta, so its effects and power are lost, where
        // Bukkit's clone keeps them.
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemMeta)) {
            return false;
        }
        ItemMeta meta = (ItemMeta) other;
        return Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore) && enchants.equals(meta.enchants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants);
    }

    @Override
    public String toString() {
        List<String> names = new ArrayList<>();
        for (Enchantment enchantment : enchants.keySet()) {
            names.add(enchantment.getName());
        }
        return (displayName == null ? "" : "\"" + ChatColor.stripColor(displayName) + "\"")
                + (lore == null ? "" : " lore [" + ChatColor.stripColor(String.join(" | ", lore)) + "]")
                + (names.isEmpty() ? "" : " enchantments " + names);
    }
}
