// Stand-in for Bukkit's Color (no registry serves the Bukkit API): an RGB colour.
package org.bukkit;

public final class Color {

    public static final Color GREEN = new Color(0x008000);
    public static final Color BLUE = new Color(0x0000FF);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
