// Stand-in for the Minecraft server (v1_7_R4): a chat packet, as v1_12_R1's.
package net.minecraft.server.v1_7_R4;

public class PacketPlayOutChat extends net.minecraft.server.v1_12_R1.PacketPlayOutChat {

    public PacketPlayOutChat(IChatBaseComponent component) {
        super(component);
    }
}
