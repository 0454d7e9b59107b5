// Stand-in for the Minecraft server API: an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public interface Player extends CommandSender, OfflinePlayer {

    String getDisplayName();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean addPotionEffect(PotionEffect effect);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
