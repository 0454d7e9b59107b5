package com.cylaro.samjakob.cloutwarp.command;

import com.cylaro.samjakob.cloutwarp.CloutWarp;

import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * This class can both handle RANDOM teleportation.
 * As well as the basic functions of the CloutWarp plugin.
 */
public class RTPCommand implements CommandExecutor {

    //Private instance variables.
    private CloutWarp plugin;

    /**
     * This constructor will take in an instance of the Main class.
     * @param plugin The CloutWarp plugin instance.
     */
    public RTPCommand(CloutWarp plugin) {
        // A new RTPCommand is built on every reload, so this reference is the only state it holds.
        this.plugin = plugin;
    }

    /**
     * The first argument selects a subcommand, matched case-sensitively, and any further arguments
     * are ignored. With no arguments the sender is teleported. A missing permission and the checks
     * before a teleport return false; every other path returns true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        //If there are actual arguments:
        if(args.length > 0) {

            //For each possible value of args[0]:
            switch(args[0]) {

                case "center":
                    //This command allows for setting the center point of the random teleportation.

                    //If the sender does not have permission.
                    if(!sender.hasPermission("cloutwarp.center")) {
                        sender.sendMessage(plugin.getPermissionMessage("cloutwarp.center"));
                        return false;
                    }

                    //If the sender is a player:
                    if(sender instanceof Player) {
                        Player player = (Player) sender;

                        //Set these values in the data handler.
                        plugin.getData().set("center-position.world", player.getLocation().getWorld().getName());
                        // Only the world name, x and z are stored; y is found at teleport time
                        // from the highest block.
                        plugin.getData().set("center-position.x", player.getLocation().getX());
                        // These are stored as doubles and read back with getInt, so the fraction
                        // is dropped, e.g. 100.7 becomes 100.
                        plugin.getData().set("center-position.z", player.getLocation().getZ());

                        //Send a message.
                        sender.sendMessage(plugin.getMessage("center-point-set", false));
                    } else {
                        //Send a message.
                        sender.sendMessage("[RTP] You must be a player to run that command!");
                    }

                    break;

                case "version":
                    //This command simply displays the current version of the plugin.

                    //If the sender does not have permission.
                    if(!sender.hasPermission("cloutwarp.version")) {
                        sender.sendMessage(plugin.getPermissionMessage("cloutwarp.version"));
                        return false;
                    }

                    //Simply use the value of the getVersion() method in the plugin.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix") + "&eYou are using CloutWarp v" + CloutWarp.getVersion() + "."));

                    break;

                // Flips the cached flag and the data entry. The reply reads the flag after the
                // flip, so it names the new state.
                case "toggle":
                    //This command simply enables/disables random teleportation.

                    //If the sender does not have permission.
                    if(!sender.hasPermission("cloutwarp.toggle")) {
                        sender.sendMessage(plugin.getPermissionMessage("cloutwarp.toggle"));
                        return false;
                    }

                    //Invert the enabled setting.
                    plugin.setTeleportEnabled(!plugin.isTeleportEnabled());

                    //Send a message to the player to tell them what the current value is.
                    sender.sendMessage(plugin.getMessage((plugin.isTeleportEnabled()?"enabled":"disabled") + "-teleportation", false));

                    break;

                // reload() installs a new executor, but this call still finishes here, and the
                // reply is read from the freshly loaded config.
                case "reload":
                    //This command reloads the plugin.

                    //If the sender does not have permission.
                    if(!sender.hasPermission("cloutwarp.reload")) {
                        sender.sendMessage(plugin.getPermissionMessage("cloutwarp.reload"));
                        return false;
                    }

                    //Reload the plugin.
                    plugin.reload();

                    //Tells the sender that the configuration was reloaded.
                    sender.sendMessage(plugin.getMessage("configuration-reloaded", false));

                    break;

                // Help needs no permission. Each line is color-translated on its own, and an empty
                // list sends nothing.
                case "help":
                    //This command displays the help message read from the config.

                    //For each line in the help command from the configuration file:
                    for(String line:plugin.getConfig().getStringList("messages.help-command")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
                    }

                    break;

                // Any other first argument, including a known one in different letter case, lands
                // here.
                default:
                    //In the case that none of the above worked, show this error message.
                    sender.sendMessage(plugin.getMessage("unknown-command", true));

            }

        } else {

            //If the command is not run by a player...
            if(!(sender instanceof Player)) {
                // The console gets a fixed text rather than a configured message.
                sender.sendMessage("[RTP] You must be a player to do that!");
                return false;
            }

            // Checks run in order: enabled flag, permission, then world, so a player without
            // permission sees the disabled message while teleportation is off.
            Player player = (Player) sender;

            //If the command is not enabled...
            if(!plugin.isTeleportEnabled()) {
                //Send a message to the player.
                player.sendMessage(plugin.getMessage("unable-to-teleport-disabled", true));

                return false;
            }

            //If the player does not have permission to run this command.
            if(!player.hasPermission("cloutwarp.use")) {
                //Send a message to the player.
                player.sendMessage(plugin.getPermissionMessage("cloutwarp.use"));

                return false;
            }

            //If teleportation is blocked on the player's world.
            if(!plugin.checkWorld(player)) {
                //Send a message to the player.
                player.sendMessage(plugin.getMessage("world-not-allowed", true));

                return false;
            }

            //Declare these x and z values.
            //These can be further edited also.
            int x;
            // y is always replaced by the highest block Y before it is used.
            int y = 0;
            // Outside the range branch, x and z are both drawn from 0 to 4999, so players land
            // only at non-negative coordinates.
            int z;

            //If custom ranges are enabled in the config.
            if(plugin.getConfig().getBoolean("teleportation.range.enabled") && player.getWorld().getName().equals(plugin.getData().getString("center-position.world"))) {

                //Get the values from the config and data files.
                int min = plugin.getConfig().getInt("teleportation.range.min-blocks");
                // nextInt(min, max) draws from min up to max - 1 and throws
                // IllegalArgumentException unless min < max.
                int max = plugin.getConfig().getInt("teleportation.range.max-blocks");
                // The range branch runs only when the player's world matches the stored center
                // world. Otherwise, including when no center is set, the fixed square is used.
                int startX = plugin.getData().getInt("center-position.x");
                int startZ = plugin.getData().getInt("center-position.z");

                //Generate four different points.
                int point1X = startX - ThreadLocalRandom.current().nextInt(min, max);
                // Each axis lands min to max - 1 blocks from the center on one side. For example,
                // center x 100 with min 500 and max 1000 gives x in -899..-400 or 600..1099. All
                // four offsets are drawn even though two are discarded.
                int point2X = startX + ThreadLocalRandom.current().nextInt(min, max);
                int point1Z = startZ - ThreadLocalRandom.current().nextInt(min, max);
                int point2Z = startZ + ThreadLocalRandom.current().nextInt(min, max);

                //Determine whether or not to use point1X for x or point2X for x.
                boolean useX = ThreadLocalRandom.current().nextBoolean();
                //Determine whether or not to use point1Z for z or point2Z for z.
                boolean useZ = ThreadLocalRandom.current().nextBoolean();

                //Now we can use "if(useX == true)" to determine whether or not to use x1 or x2.
                x = useX ? point1X : point2X;
                //Now we can use "if(useZ == true)" to determine whether or not to use z1 or z2.
                z = useZ ? point1Z : point2Z;

                //Set the value of y to the highest block at this location.
                y = player.getWorld().getHighestBlockYAt(x, z);

                //Create and set the target to the created Location object.
                Location target = new Location(player.getWorld(), x, y, z);

                //Teleport the player.
                player.teleport(target);

            } else {

                //Otherwise teleport from 0 to 5000.

                //Get a random coordinate between 0 and 5000.
                x = ThreadLocalRandom.current().nextInt(0, 5000);
                //Get a random coordinate between 0 and 5000.
                z = ThreadLocalRandom.current().nextInt(0, 5000);

                //Set the value of y to the highest block at this location.
                y = player.getWorld().getHighestBlockYAt(x, z);

                //Create and set the target to the created Location object.
                Location target = new Location(player.getWorld(), x, y, z);

                //Teleport the player.
                player.teleport(target);

            }

            //Send a message saying that we successfully teleported the player.
            player.sendMessage(plugin.getMessage("player-teleported", false));

            //Add some effects.
            //Some resistance.
            player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 2 * 20, 255, true, false));
            //For obvious reasons.
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 2 * 20, 1, false, false));

            //And play a sound.
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 1, 1);

        }
        return true;
    }
}
