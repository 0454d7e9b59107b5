// Stand-in for the Minecraft server (v1_7_R4): its chat component, the same as v1_12_R1's.
package net.minecraft.server.v1_7_R4;

public interface IChatBaseComponent extends net.minecraft.server.v1_12_R1.IChatBaseComponent {
}
