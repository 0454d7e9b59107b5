// Stand-in for the Minecraft server API: the potion effects the plug-ins give.
package org.bukkit.potion;

public enum PotionEffectType {
    DAMAGE_RESISTANCE,
    BLINDNESS
}
