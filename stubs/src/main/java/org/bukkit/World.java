// Stand-in for Bukkit's World (no registry serves the Bukkit API): a named world whose blocks are
// air until something is set or placed there.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;

public class World {

    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    /** Fireworks are the only entity that the plug-in spawns. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        Bukkit.getServer().log("A firework is launched at " + location.toVector());
        // Always builds a Firework, whatever the type; Bukkit spawns the requested kind.
        return type.cast(new Firework(location));
    }
}
