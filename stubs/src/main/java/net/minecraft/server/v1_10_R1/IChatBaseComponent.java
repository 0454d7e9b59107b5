// Stand-in for the Minecraft server (v1_10_R1): its chat component, the same as v1_12_R1's.
package net.minecraft.server.v1_10_R1;

public interface IChatBaseComponent extends net.minecraft.server.v1_12_R1.IChatBaseComponent {

    class ChatSerializer {

        public static IChatBaseComponent a(String json) {
            return net.minecraft.server.v1_12_R1.IChatBaseComponent.ChatSerializer.a(json)::getText;
        }
    }
}
