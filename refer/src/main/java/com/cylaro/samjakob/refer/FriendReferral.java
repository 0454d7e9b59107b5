package com.cylaro.samjakob.refer;

import com.cylaro.samjakob.refer.api.CodeGenerator;
import com.cylaro.samjakob.refer.api.ReferralAPI;
import com.cylaro.samjakob.refer.nms.NMSInterface;
import com.cylaro.samjakob.refer.nms.NMSInterface_Fallback;
import com.cylaro.samjakob.refer.placeholder.FriendReferralPAPI;
import com.cylaro.samjakob.refer.plugin.commands.AcceptCommand;
import com.cylaro.samjakob.refer.plugin.commands.ReferCommand;
import com.cylaro.samjakob.refer.plugin.commands.StatCommand;
import com.cylaro.samjakob.refer.plugin.commands.UpdateCheckCommand;
import com.cylaro.samjakob.refer.plugin.listeners.PlayerListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. Its state lives in static fields so the static accessors below can reach it;
 * they return null until onEnable has set them.
 */
public class FriendReferral extends JavaPlugin {
    
    /*
        Static Variables/Methods
     */
    private static CodeGenerator generator;
    private static ReferralAPI api;
    public static boolean papiHookActive;
    
    /*
        Overrides via JavaPlugin
     */
    
        @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void onEnable() {
        
        /**
         * Instantiate code generator.
         */
        generator = new CodeGenerator();
        
        /**
         * Load data file.
         */
        getLogger().info("Loading data file...");

        try {
            
            getDataFolder().mkdirs();
            dataFile = new File(getDataFolder(), "data.yml");
            
            // A newly created empty file loads as an empty configuration, so a first start needs
            // no special case.
            if(!dataFile.exists())
                dataFile.createNewFile();
            
            data = YamlConfiguration.loadConfiguration(dataFile);

            /*
             * Clear the data file if an old 'players' section is detected.
             */
            if(data.isConfigurationSection("players")) {
                // A 'players' section marks the older data layout. All referral data is dropped
                // and an empty file is reloaded in its place, so data is never left null on this
                // path.
                data = null;
                dataFile.delete();
                dataFile.createNewFile();
                data = YamlConfiguration.loadConfiguration(dataFile);
            }
            
        } catch(IOException ex) {
            getLogger().severe("-- Unable to load data file (please contact the developer.) --");
            ex.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }
                
        /**
         * Load codes file.
         */
        getLogger().info("Loading codes file...");
                
        try {
            
            codesFile = new File(getDataFolder(), "codes.yml");
            
            if(!codesFile.exists())
                codesFile.createNewFile();
            
            codes = YamlConfiguration.loadConfiguration(codesFile);
            
        } catch(IOException ex) {
            getLogger().severe("-- Unable to load codes file (please contact the developer.) --");
            ex.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }       
        
        /**
         * Load configuration.
         */
        getLogger().info("Loading configuration file...");
        
        saveDefaultConfig();

        // Migration runs when config-version is absent or is anything but 3. The existing
        // config.yml is moved aside so that saveDefaultConfig, which never overwrites an existing
        // file, can write the bundled default.
        if(!getConfig().getKeys(false).contains("config-version") || (getConfig().getInt("config-version") != 3)) {
            getLogger().info("Attempting to migrate old data...");

            if(new File(getDataFolder(), "config.yml").renameTo(new File(getDataFolder(), "config-pre2.0.1.yml"))) {
                getLogger().info("Your old configuration has been moved to config-pre2.0.1.yml. Please update the new configuration");
                saveDefaultConfig();
            } else {
                getLogger().severe("Please move, rename or delete your old configuration.");
                getServer().getPluginManager().disablePlugin(this);
                return;
            }
        }

        getLogger().info("Checking for updates...");
        // This runs on the enabling thread. Failures are only reported to the console and never
        // stop the enable.
        checkForUpdates(getServer().getConsoleSender());
                
        /**
         * Instantiate API.
         */
        api = new ReferralAPI();
        
        /**
         * Register listeners and commands.
         */
        getLogger().info("Registering commands and listeners...");
        // getInstance() is still null at this point because it is assigned after NMS activation.
        // Nothing run before that may rely on it or on the ReferralAPI.
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        // One no-permission message is shared by all four commands.
        String permissionMessage = getConfig().getString("messages.no-permission-message");
        
        /*
            Command /refer
         */
        getServer().getPluginCommand("refer").setExecutor(new ReferCommand());
        getServer().getPluginCommand("refer").setPermissionMessage(permissionMessage);
        
        /*
            Command /referaccept
         */
        getServer().getPluginCommand("referaccept").setExecutor(new AcceptCommand());
        getServer().getPluginCommand("referaccept").setPermissionMessage(permissionMessage);
        
        /*
            Command /referstat
         */
        getServer().getPluginCommand("referstat").setExecutor(new StatCommand());
        getServer().getPluginCommand("referstat").setPermissionMessage(permissionMessage);
        
        /*
            Command /refercheck
         */
        getServer().getPluginCommand("refercheck").setExecutor(new UpdateCheckCommand());
        getServer().getPluginCommand("refercheck").setPermissionMessage(permissionMessage);
        
        /**
         * Activate NMS class (for version-specific interaction).
         */        
        // A server package with no version segment gets a name that no NMS class has, so the
        // fallback is used.
        String[] serverPackage = getServer().getClass().getPackage().getName().replace(".", ",").split(",");
        String version = serverPackage.length > 3 ? serverPackage[3].substring(1) : "unversioned";
        getLogger().info("Attempting to activate NMS for: " + version + "...");
        
        // The class loaded is NMSInterface_ plus the package suffix without its 'v'. For example,
        // package org.bukkit.craftbukkit.v1_12_R1 gives 1_12_R1 and loads NMSInterface_1_12_R1.
        try {
            nmsInterface = (NMSInterface) Class.forName("com.cylaro.samjakob.refer.nms.NMSInterface_" + version).newInstance();
            getLogger().info("Successfully activated NMS!");
        } catch(ClassNotFoundException ex) {
            // Every failure path installs the fallback, so getNmsInterface() is non-null once
            // enabling has passed this point.
            nmsInterface = new NMSInterface_Fallback();
            getLogger().warning("NMS is not supported by this version. Some features have not been activated (such as clicking to accept/reject.)");
        } catch (InstantiationException | IllegalAccessException ex) {
            nmsInterface = new NMSInterface_Fallback();
            getLogger().warning("Unable to activate NMS for an unknown reason. Please contact the developer.");
            if(getConfig().getBoolean("debug"))
                ex.printStackTrace();
        }
        
        /**
         * Set instance for the static-context methods.
         */
        instance = this;
        
        /**
         * If active and PlaceholderAPI enabled, hook into PAPI.
         */
        getLogger().info("Attempting to register with PlaceholderAPI (by exampledev)...");

        // The hook needs PlaceholderAPI to be enabled and integration.PlaceholderAPI to be true.
        // papiHookActive is false in every other case.
        if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            if(getConfig().getBoolean("integration.PlaceholderAPI")) {
                new FriendReferralPAPI().hook();
                getLogger().info("Successfully registered with PlaceholderAPI!");
                papiHookActive = true;
            } else {
                getLogger().info("The PlaceholderAPI hook has been disabled.");
                papiHookActive = false;
            }
        } else {
            getLogger().info("Could not find PlaceholderAPI.");
            papiHookActive = false;
        } 
        
        /**
         * Enabled!
         */
        getLogger().info("Plugin enabled successfully.");
         
    }
    
    /**
     * Both data and codes are written back to disk here. Changes made while running are held in
     * memory until then.
     */
    @Override
    public void onDisable() {
                
        /**
         * Save data file.
         */
        try {
            // data.yml is saved first. If that throws, codes.yml is not saved either, because both
            // share one try.
            data.save(dataFile);
            codes.save(codesFile);
        } catch (IOException ex) {
            getLogger().severe("Unable to save plugin data. Please contact the developer...");
            ex.printStackTrace();
        }
        
        /**
         * Unload plugin resources.
         */
        data = null;
        dataFile = null;

        nmsInterface = null;
        generator = null;
        instance = null;
        
        /**
         * Disabled.
         */
        getLogger().info("Plugin disabled successfully.");
        getLogger().info("Thank you for using FriendReferral " + getDescription().getVersion() + " by Pat Quill");

    }
    
    /*
        Instance methods.
     */
    private static File dataFile;
    private static FileConfiguration data;
    /**
     * Instance getter over a static field. It returns null after onDisable.
     */
    public FileConfiguration getData() {
        return data;
    }

    private static File codesFile;
    private static FileConfiguration codes;

    public FileConfiguration getCodes() {
        return codes;
    }

    /**
     * Reload the plugin (data, configuration, etc.). This does NOT reload the loader or register any events again.
     */
    public void reloadPlugin() {   
        
        /**
         * Load data file.
         */
        getLogger().info("Reloading data file...");
        
        // Reloading replaces the in-memory data with the file on disk, so unsaved changes are
        // dropped. Unlike onEnable, there is no 'players' layout check and no config-version
        // migration here.
        try {
            
            dataFile = new File(getDataFolder(), "data.yml");
            
            if(!dataFile.exists())
                dataFile.createNewFile();
            
            data = YamlConfiguration.loadConfiguration(dataFile);
            
        } catch(IOException ex) {
            getLogger().severe("-- Unable to load data file (please contact the developer.) --");
            ex.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }
        
        /**
         * Load codes file.
         */
        getLogger().info("Loading codes file...");
        
        try {
            
            codesFile = new File(getDataFolder(), "codes.yml");
            
            if(!codesFile.exists())
                codesFile.createNewFile();
            
            codes = YamlConfiguration.loadConfiguration(codesFile);
            
        } catch(IOException ex) {
            getLogger().severe("-- Unable to load codes file (please contact the developer.) --");
            ex.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }       
        
        /**
         * Load configuration.
         */
        getLogger().info("Reloading configuration file...");
        reloadConfig();
        
        /**
         * Instantiate API.
         */
        api = null;
        // A fresh ReferralAPI replaces the shared one. Older references keep working, since it
        // holds no state and reads through getInstance() on every call.
        api = new ReferralAPI();
        
    }
    
    /**
     * Gets a message according to the specified path, and translates color-codes.
     * 
     * Prefix is retrieved from the configuration and automatically attached.
     * 
     * @param path The path which will be used to obtain the message.
     * @return The message at the specified path.
     */
    public String getMessage(String path) {
        // The prefix comes first, so its colour codes apply before the message's own. For example,
        // prefix '&a[Refer] ' and message '&7Sent' give a green tag and grey text. A missing key
        // is concatenated as the text null.
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix") + getConfig().getString("messages." + path));
    }
    
    /*
        Loader-specific methods, including static-context accessors.
     */
    
    /**
     * Gets the code generator for use in the plugin.
     * @return An instance of the CodeGenerator.
     */
    public static CodeGenerator getGenerator() {
        // Null before onEnable and after onDisable.
        return generator;
    }
    
    /**
     * Gets an instance of the ReferralAPI.
     * @return An instance of the ReferralAPI.
     */
    public static ReferralAPI getAPI() {
        // Set in onEnable and replaced by reloadPlugin. onDisable leaves it set.
        return api;
    }
    
    private static FriendReferral instance;
    
    /**
     * Gets an instance of the plugin.
     * @return An instance of the plugin.
     */
    public static FriendReferral getInstance() {
        // Null before onEnable and after onDisable.
        return instance;
    }
    
    private static NMSInterface nmsInterface;
    
    /**
    * Gets the NMSInterface instance. This may be a special (or potentially fallback, I.E not supported) NMSInterface instance.
    * @return An instance of the loaded NMSInterface.
    */
    public static NMSInterface getNmsInterface() {
        // Null before onEnable and after onDisable. Otherwise it is the versioned class or the
        // fallback.
        return nmsInterface;
    }

    /**
     * Checks for updates, alerts the provided recipient and logs any errors.
     *
     * Recommended to be used asynchronously if used after plugin start (I.E. report from /refercheck)
     * @param sender The recipient to send the message to.
     */
    public void checkForUpdates(CommandSender sender) {
        // The user agent carries the running plugin version.
        final String USER_AGENT = "FriendReferral/" + getDescription().getVersion();
        final String REQUEST_URL = "https://api.spigotmc.org/legacy/update.php?resource=21626";

        try {

            URL url = new URL(REQUEST_URL);

           HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

           connection.setRequestMethod("GET");
           connection.setRequestProperty("User-Agent", USER_AGENT);

           int responseCode = connection.getResponseCode();

            // Any non-200 status is raised so that it is reported through the catch below like
            // other failures.
            if(responseCode != 200)
                throw new Exception("The update server sent an invalid response.");

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

           String line;
           StringBuilder response = new StringBuilder();

           // readLine drops line breaks, so the whole body is treated as one version string.
           while((line = in.readLine()) != null) {
                response.append(line);
           }
           in.close();

           final String newestVersion = response.toString();

            // Versions are compared part by part as integers after removing 'v', a missing part
            // counting as 0: 'v2.0.10' is older than '2.1'. A part that is not numeric throws and is
            // reported as a failed check.
            final String[] currentVersion = getDescription().getVersion().replace("v", "").split(Pattern.quote("."));
            final String[] latestVersion = newestVersion.split(Pattern.quote("."));
            int comparison = 0;
            for(int i = 0; comparison == 0 && i < Math.max(currentVersion.length, latestVersion.length); i++)
                comparison = Integer.compare(i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0, i < latestVersion.length ? Integer.parseInt(latestVersion[i]) : 0);

            // An equal or higher local version counts as up to date.
            if (comparison >= 0) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix") + "This plugin is up to date."));
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix") + "There is an update available: " + newestVersion));
            }

         } catch(Exception ex) {

            // The exception message is shown to the sender. The stack trace is printed only when
            // debug is true.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lERROR  &c&oUnable to check for updates. " + (!(sender instanceof ConsoleCommandSender)? "This error has been logged in the console. " : "") + "&c" + ex.getMessage() + "..."));

            if(getConfig().getBoolean("debug")) {
                ex.printStackTrace();
            }

         }
    }
    
}
