// Stand-in for the Minecraft server (v1_12_R1): a chat component, parsed with bungeecord-chat.
package net.minecraft.server.v1_12_R1;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public interface IChatBaseComponent {

    /** The text that a player is shown. */
    String getText();

    class ChatSerializer {

        public static IChatBaseComponent a(String json) {
            BaseComponent[] components = ComponentSerializer.parse(json);
            return () -> TextComponent.toLegacyText(components);
        }
    }
}
