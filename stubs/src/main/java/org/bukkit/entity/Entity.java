// Stand-in for Bukkit's Entity (no registry serves the Bukkit API): something at a place in a
// world that can be pushed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public abstract class Entity {

    private Location location;

    protected Entity(Location location) {
        this.location = location;
    }

    public abstract String getName();

    public Location getLocation() {
        return location;
    }

    public void teleport(Location to) {
        location = to;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void setVelocity(Vector velocity) {
        // Only logs and leaves the location, unlike Bukkit, where the entity moves.
        Bukkit.getServer().log(getName() + " is pushed " + velocity);
    }

    /** Nothing here rides a vehicle. */
    public boolean isInsideVehicle() {
        return false;
    }

    public Entity getVehicle() {
        return null;
    }
}
