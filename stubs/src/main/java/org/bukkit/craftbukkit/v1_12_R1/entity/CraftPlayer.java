// Stand-in for the Minecraft server (v1_12_R1): an online player; all that reaches them is printed.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class CraftPlayer implements Player {

    private final CraftServer server;
    private final String name;
    private final EntityPlayer handle = new EntityPlayer(this);
    private Location location;

    public CraftPlayer(CraftServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /** The same for a name on every start. */
    @Override
    public UUID getUniqueId() {
        // Hashes the name's bytes alone, unlike an offline-mode server, which hashes
        // OfflinePlayer: followed by the name; online servers use the account's UUID.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(name, permission);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        location = to;
        server.print(name, "teleported to " + to);
        return true;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        server.print(name, "effect " + effect);
        return true;
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print(name, "sound " + sound);
    }
}
