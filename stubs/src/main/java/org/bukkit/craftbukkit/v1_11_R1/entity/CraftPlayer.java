// Stand-in for the Minecraft server (v1_11_R1): only for compiling against; the stand-in runs as v1_12_R1.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.entity.Player;

public interface CraftPlayer extends Player {

    EntityPlayer getHandle();
}
