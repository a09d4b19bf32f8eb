// Stand-in for Bukkit's BlockIterator (no registry serves the Bukkit API): the blocks along an
// entity's line of sight, from its eyes outwards.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

/**
 * Samples the eye ray every 0.05 blocks, so corner-grazed blocks may be missed; maxDistance 0
 * yields one block, unlike Bukkit, where 0 means no limit.
 */
public class BlockIterator implements Iterator<Block> {

    private static final double STEP = 0.05;

    private final List<Block> blocks = new ArrayList<>();
    private int index;

    public BlockIterator(LivingEntity entity, int maxDistance) {
        Location eye = entity.getEyeLocation();
        Vector start = eye.toVector();
        Vector direction = eye.getDirection();
        double length = Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY() + direction.getZ() * direction.getZ());
        String last = null;
        for (double t = 0; t <= maxDistance; t += STEP) {
            int x = (int) Math.floor(start.getX() + direction.getX() / length * t);
            int y = (int) Math.floor(start.getY() + direction.getY() / length * t);
            int z = (int) Math.floor(start.getZ() + direction.getZ() / length * t);
            if (!(x + "," + y + "," + z).equals(last)) {
                last = x + "," + y + "," + z;
                blocks.add(eye.getWorld().getBlockAt(x, y, z));
            }
        }
    }

    @Override
    public boolean hasNext() {
        return index < blocks.size();
    }

    @Override
    public Block next() {
        return blocks.get(index++);
    }
}
