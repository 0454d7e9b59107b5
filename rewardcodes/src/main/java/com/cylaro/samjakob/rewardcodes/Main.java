package com.cylaro.samjakob.rewardcodes;

import com.cylaro.samjakob.rewardcodes.command.RedeemCommand;
import com.cylaro.samjakob.rewardcodes.command.RewardCommand;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds plugin state in static fields so the command classes can reach config and code data
 * without an instance.
 */
public class Main extends JavaPlugin {
	
	private static File dataFile;
	private static FileConfiguration data;
	
	private static FileConfiguration config;
	
	private static Main instance;
	
	/**
	 *  Automatically called OnEnable. Saves the config to file, and loads the data configuration.
	 */
	public void onEnable(){
		instance = this;
		dataFile = new File(this.getDataFolder(), "data.yml");
		data = YamlConfiguration.loadConfiguration(dataFile);
		// Saving right after loading writes data.yml to disk even on the first start.
		saveData();
		
		this.saveDefaultConfig();
		// The cached config goes stale after reloadConfig unless it is reassigned, as
		// reloadConfiguration does.
		config = this.getConfig();
		
		this.getServer().getPluginCommand("rewardcodes").setExecutor(new RewardCommand());
		this.getServer().getPluginCommand("redeem").setExecutor(new RedeemCommand());
		
		this.getServer().getConsoleSender().sendMessage("§a§lRewardCodes  §aPlugin enabled successfully!");
	}
	
	/**
	 * Called onDisable. Saves the data file and clears the static data, file and instance references.
	 */
	public void onDisable(){
		saveData();
		// From here until the next enable, getData returns null and saveData must not be called.
		data = null;
		dataFile = null;
		instance = null;
		
		this.getServer().getConsoleSender().sendMessage("§c§lRewardCodes  §cPlugin disabled successfully!");
	}
	
	/**
	 * Reloads the configuration from disk.
	 */
	public static void reloadConfiguration(){
		// Restores the default config only when the file has been deleted, so edited files are
		// left untouched.
		if(!new File(getInstance().getDataFolder().toString() + File.separator + "config.yml").exists()){
			getInstance().saveDefaultConfig();
		}
		getInstance().reloadConfig();
		config = getInstance().getConfig();
		// Reload also writes in-memory codes and redemptions; apart from this, they reach disk
		// only on disable.
		saveData();
	}
	
	public static FileConfiguration getMainConfiguration(){
		return config;
	}
	
	private static Main getInstance(){
		return instance;
	}
	
	/**
	 * Sends a string list to a player.
	 * @param input The StringList as a List of Strings to transform
	 * @param target The target player to send the message to.
	 */
	public static void sendStringList(List<String> input, Player target){
		for(String s : input){
			target.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
		}
	}
	
	/**
	 * Returns a prefixed message string from the plugin's config.
	 * @param path The path of the string
	 */
	public static String formatMessage(String path){
		return formatMessage(path, false);
	}

	/**
	 * Returns a prefixed message string from the plugin's config.
	 * @param path The path of the string
	 * @param error Boolean that switches the prefix between default and error
	 */
	public static String formatMessage(String path, boolean error) {
		// Prefix and message are joined by one space; error picks messages.prefix.error instead of
		// messages.prefix.default.
		return ChatColor.translateAlternateColorCodes('&', getMainConfiguration().getString("messages.prefix." + (error ? "error" : "default")) + " " + getMainConfiguration().getString("messages." + path));
	}

	public static FileConfiguration getData(){
		return data;
	}

	public static void saveData(){
		try {
			data.save(dataFile);
		} catch (IOException ex) {
			Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[FriendReferral] Error whilst loading data file. Disabling plugin"));
			Bukkit.getServer().getPluginManager().disablePlugin(getPlugin(Main.class));
		}
	}

}
