package com.cylaro.samjakob.cloutwarp;

import com.cylaro.samjakob.cloutwarp.command.RTPCommand;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CloutWarp
 */
public class CloutWarp extends JavaPlugin {

    //Private instance variables.
    private CloutWarp instance;
    /**
     * Cached copy of "teleport-enabled" from the data file; loadDataFile and setTeleportEnabled
     * keep the two in step.
     */
    private boolean enabled;
    private FileConfiguration data;

    @Override
    public void onEnable() {

        //Set the instance value.
        this.instance = this;

        // Writes the bundled config.yml only when none exists, so edits made on the server are
        // kept.
        saveDefaultConfig();

        //Load the data file.
        loadDataFile();

        //Register the commands.
        getServer().getPluginCommand("rtp").setExecutor(new RTPCommand(instance));

    }

    @Override
    public void onDisable() {
        // Runtime changes such as the toggle state and the center point live only in memory until
        // this save.
        saveDataFile();
    }

    /**
     * Reloads the configuration, the data file and the command.
     */
    public void reload() {
        //Unregister the command.
        getServer().getPluginCommand("rtp").setExecutor(null);

        //Reload the config.
        reloadConfig();

        //Save and reload the data files.
        saveDataFile();
        // Saving first keeps in-memory changes from being overwritten by the older contents of the
        // file when it is read again.
        loadDataFile();

        //Re-register the command.
        getServer().getPluginCommand("rtp").setExecutor(new RTPCommand(instance));

    }

    /**
     * Utility method for quick access to formatted messages.
     * @param path The path (as shown in the YAML) to the message.
     * @param error Whether or not to use the error prefix (as opposed to normal).
     * @return Returns the formatted final message concatenated with the prefix.
     */
    public String getMessage(String path, boolean error) {
        String prefix = !error?getConfig().getString("messages.prefix"):getConfig().getString("messages.prefix-error");
        // The prefix and message are joined with a space before color codes are translated, so
        // either part may use '&' codes.
        String message = getConfig().getString("messages." + path);
        return ChatColor.translateAlternateColorCodes('&', prefix + " " + message);
    }

    /**
     * Utility method to access the path for a no permission message.
     * @param permission The permission the player did not have.
     * @return Returns a formatted no permission message representing this permission.
     */
    public String getPermissionMessage(String permission) {
        // Pattern.quote makes the braces match literally instead of being read as a regex
        // quantifier.
        return getMessage("no-permission", false).replaceAll(Pattern.quote("{permission}"), permission);
    }

    /**
     * Saves the data file to disk.
     */
    public void saveDataFile() {
        // This is the same file that loadDataFile reads.
        File dataFile = new File(this.getDataFolder(), "data.yml");

        //Try to manually save the file, unless it failed to load.
        try {
            if(data != null)
                data.save(dataFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the data file from disk or creates a new copy if none can be found.
     */
    public void loadDataFile() {
        //Try to instantiate and load the data file.
        try {
            File dataFile = new File(this.getDataFolder(), "data.yml");

            //If the file does not exist, create it.
            if(!dataFile.exists()) {
                // The new empty file is then overwritten with the bundled default, since
                // saveResource is told to replace it.
                dataFile.createNewFile();

                //Save the default version over it.
                this.saveResource("data.yml", true);

            }

            //Instantiate a new YamlConfiguration.
            data = new YamlConfiguration();

            //Load the obtained data.
            data.load(dataFile);

        } catch (IOException | InvalidConfigurationException ex) {
            // On a read or parse failure the plugin disables itself after reporting to the
            // console, and leaves the data file as it is.
            ex.printStackTrace();

            //Send an error message.
            getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to load data file!"));
            data = null;
            //Disable the plugin.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // A missing key reads as false, so teleportation starts disabled until it is toggled.
        enabled = data.getBoolean("teleport-enabled");

    }

    /**
     * Sets whether teleportation is enabled.
     */
    public void setTeleportEnabled(boolean isEnabled) {
        enabled = isEnabled;
        // Only the in-memory data changes here; it reaches disk on reload or disable.
        this.getData().set("teleport-enabled", isEnabled);
    }

    /**
     * Returns whether or not teleportation is enabled.
     */
    public boolean isTeleportEnabled() {
        return enabled;
    }

    /**
     * Gets the data handler.
     */
    public FileConfiguration getData() {
        return data;
    }

    /**
     * Gets the version that this plugin is currently on.
     * @return Returns "Custom" if the version cannot be obtained.
     */
    public static String getVersion() {
        // The plugin is looked up by the name "CloutWarp" so this works from a static context, and
        // the version comes from its description.
        return Bukkit.getServer().getPluginManager().getPlugin("CloutWarp").getDescription().getVersion()!=null?
                Bukkit.getServer().getPluginManager().getPlugin("CloutWarp").getDescription().getVersion():"Custom";
    }

    /**
     * Returns whether or not the player has CloutWarp is allowed to teleport them based on the setting for the whitelist/blacklist.
     *
     * @param player Instance of player object.
     * @return If the players world is blocked and the blacklist is selected,
     *         False will be returned.
     *         If the player's world is allowed and the whitelist is selected,
     *         True will be returned.
     *         If the player's world is blocked but the whitelist is selected,
     *         False will be returned.
     *         If the player's world is allowed but the blacklist is selected,
     *         True will be returned.
     *         If neither the whitelist nor blacklist is enabled,
     *         True will be returned.
     */
    public boolean checkWorld(Player player) {

        //If the blacklist is enabled:
        if(getConfig().getBoolean("teleportation.worlds.blacklist.enabled")) {
            //Then get a list of blacklisted worlds: this process is simplified by storing it in a List object.
            List<String> worlds = getConfig().getStringList("teleportation.worlds.blacklist.blocked-worlds");
            // The blacklist is checked first, so when both lists are enabled the whitelist is
            // never consulted. World names must match exactly.
            return !worlds.contains(player.getLocation().getWorld().getName());
        }

        //If the whitelist is enabled:
        if(getConfig().getBoolean("teleportation.worlds.whitelist.enabled")) {
            //Then get a list of whitelisted worlds: this process is simplified by storing it in a List object.
            List<String> worlds = getConfig().getStringList("teleportation.worlds.whitelist.allowed-worlds");
            // Only listed worlds pass, so an empty list blocks every world.
            return worlds.contains(player.getLocation().getWorld().getName());
        }

        //If neither setting is enabled, then just return true.
        return true;

    }

}
