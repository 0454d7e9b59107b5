package com.cylaro.samjakob.refer.nms;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.regex.Pattern;

import net.minecraft.server.v1_9_R2.IChatBaseComponent;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Built against the v1_9_R2 server classes, so it can only run on a matching server.
 */
public class NMSInterface_1_9_R2 implements NMSInterface {

    public void showReferMessage(Player player, Player redeemer) {
        String json = FriendReferral.getInstance().getConfig().getString("messages.refer-nms.accept");
        json = json.replaceAll(Pattern.quote("{code}"), FriendReferral.getAPI().getCode(player));
        // {code} is filled first, so a display name containing "{code}" is left as typed. The name
        // goes in as it is, with its backslashes and quotes escaped to stay inside its JSON string.
        json = json.replace("{name}", player.getDisplayName().replace("\\", "\\\\").replace("\"", "\\\""));

        // The config value must be chat component JSON, and getString returns null for a missing
        // key.
        IChatBaseComponent icbc = IChatBaseComponent.ChatSerializer.a(json);
        PacketPlayOutChat packet = new PacketPlayOutChat(icbc);
        ((CraftPlayer)redeemer).getHandle().playerConnection.sendPacket(packet);
    }

}
