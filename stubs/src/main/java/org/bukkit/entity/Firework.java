// Stand-in for Bukkit's Firework (no registry serves the Bukkit API): a launched firework, which
// tells what it shows.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {

    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        super(location);
    }

    @Override
    public String getName() {
        return "Firework";
    }

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
        Bukkit.getServer().log("The firework shows " + meta);
    }
}
