// Stand-in for the Minecraft server (v1_12_R1): a chat packet.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutChat {

    private final IChatBaseComponent component;

    public PacketPlayOutChat(IChatBaseComponent component) {
        this.component = component;
    }

    public IChatBaseComponent getComponent() {
        return component;
    }
}
