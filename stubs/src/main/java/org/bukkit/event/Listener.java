// Stand-in for the Minecraft server API: a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
