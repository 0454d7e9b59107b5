// Stand-in for the Minecraft server (v1_8_R1): parses chat JSON as v1_12_R1 does.
package net.minecraft.server.v1_8_R1;

public class ChatSerializer {

    public static IChatBaseComponent a(String json) {
        return net.minecraft.server.v1_12_R1.IChatBaseComponent.ChatSerializer.a(json)::getText;
    }
}
