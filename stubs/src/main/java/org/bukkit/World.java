// Stand-in for the Minecraft server API: a flat world, known by its name.
package org.bukkit;

public class World {

    /** The flat world's ground is the same height everywhere. */
    public static final int GROUND = 4;

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getHighestBlockYAt(int x, int z) {
        return GROUND;
    }
}
