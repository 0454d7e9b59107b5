// Stand-in for the Minecraft server API: the sounds the plug-ins play.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMEN_TELEPORT
}
