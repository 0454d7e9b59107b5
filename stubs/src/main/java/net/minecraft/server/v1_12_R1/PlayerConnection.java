// Stand-in for the Minecraft server (v1_12_R1): a player's connection; a chat packet shows its text.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class PlayerConnection {

    private final Player player;

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(PacketPlayOutChat packet) {
        player.sendMessage(packet.getComponent().getText());
    }
}
