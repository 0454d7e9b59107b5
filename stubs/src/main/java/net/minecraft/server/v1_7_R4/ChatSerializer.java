// Stand-in for the Minecraft server (v1_7_R4): parses chat JSON as v1_12_R1 does.
package net.minecraft.server.v1_7_R4;

public class ChatSerializer {

    public static IChatBaseComponent a(String json) {
        return net.minecraft.server.v1_12_R1.IChatBaseComponent.ChatSerializer.a(json)::getText;
    }
}
