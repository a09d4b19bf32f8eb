// Stand-in for Bukkit's FireworkEffect (no registry serves the Bukkit API): what a firework shows.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    /**
     * Bukkit's Type also has BALL, BALL_LARGE, BURST and CREEPER, and its builder starts at BALL.
     */
    public enum Type { STAR }

    private final boolean flicker;
    private final boolean trail;
    private final Type type;
    private final List<Color> colors;
    private final List<Color> fades;

    private FireworkEffect(Builder builder) {
        flicker = builder.flicker;
        trail = builder.trail;
        type = builder.type;
        colors = builder.colors;
        fades = builder.fades;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return type + " " + colors + " fading to " + fades + (flicker ? " flicker" : "") + (trail ? " trail" : "");
    }

    public static final class Builder {
        private boolean flicker;
        private boolean trail;
        private Type type = Type.STAR;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fades = new ArrayList<>();

        public Builder flicker(boolean on) {
            flicker = on;
            return this;
        }

        public Builder trail(boolean on) {
            trail = on;
            return this;
        }

        public Builder with(Type shape) {
            type = shape;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Builder withFade(Color color) {
            fades.add(color);
            return this;
        }

        /**
         * Builds even when no colour was added, where Bukkit throws IllegalStateException, and the
         * effect keeps the builder's own lists.
         */
        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
