// Stand-in for Bukkit's LivingEntity (no registry serves the Bukkit API): an entity with eyes.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public abstract class LivingEntity extends Entity {

    protected LivingEntity(Location location) {
        super(location);
    }

    /** Half a block above the feet, looking where the location looks. */
    public Location getEyeLocation() {
        Vector feet = getLocation().toVector();
        // Fixed half-block eye height; Bukkit uses each entity's own.
        return new Location(getWorld(), feet.getX(), feet.getY() + 0.5, feet.getZ()).setDirection(getLocation().getDirection());
    }
}
