// Stand-in for Bukkit's Enchantment (no registry serves the Bukkit API): enchantments known by id,
// registered once each, and only while the server accepts new ones.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public abstract class Enchantment {

    private static final Map<Integer, Enchantment> byId = new HashMap<>();
    /**
     * Nothing here sets this true, so registration fails; Bukkit accepts new ones until the server
     * stops it.
     */
    private static boolean acceptingNew = false;

    private final int id;

    public Enchantment(int id) {
        this.id = id;
    }

    public abstract String getName();

    public int getId() {
        return id;
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byId.containsKey(enchantment.id)) {
            throw new IllegalArgumentException("Cannot set already-set enchantment");
        }
        if (!acceptingNew) {
            throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
        }
        byId.put(enchantment.id, enchantment);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Enchantment && ((Enchantment) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
