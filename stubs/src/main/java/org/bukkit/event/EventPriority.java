// Stand-in for the Minecraft server API: handlers run from the lowest priority up.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    NORMAL
}
