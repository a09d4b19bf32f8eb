// Stand-in for Bukkit's Material (no registry serves the Bukkit API): the 1.8-era numeric ids of
// the blocks and items that the plug-in's files name, with a few plain blocks to build with.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), CHEST(54), TRIPWIRE_HOOK(131), STAINED_GLASS_PANE(160), DIAMOND(264),
    GOLD_INGOT(266), PAPER(339);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Null for an id that no material has. */
    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
