// Stand-in for the Minecraft server (v1_8_R3): only for compiling against; the stand-in runs as v1_12_R1.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.entity.Player;

public interface CraftPlayer extends Player {

    EntityPlayer getHandle();
}
