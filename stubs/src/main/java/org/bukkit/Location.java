// Stand-in for Bukkit's Location (no registry serves the Bukkit API): a point in a world and the
// direction looked in from it.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {

    private final World world;
    private final double x;
    private final double y;
    private final double z;
    /**
     * Faces +x by default here; a new Bukkit Location faces +z.
     */
    private Vector direction = new Vector(1, 0, 0);

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    public Vector getDirection() {
        return direction;
    }

    public Location setDirection(Vector direction) {
        this.direction = direction;
        return this;
    }
}
