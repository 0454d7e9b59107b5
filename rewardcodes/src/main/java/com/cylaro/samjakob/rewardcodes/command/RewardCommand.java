/*
 * Handles the rewardcodes command for players, with two subcommands: generate, which takes an
 * optional reward name, and reload. Generate takes the named reward, or a random key under rewards
 * in the main config, gets a code from CodeGenerator and stores the reward under that code in the
 * data file, where RedeemCommand looks it up. Wrong input or a missing permission gives a specific
 * message only in verbose mode; otherwise the command help list is sent.
 */
package com.cylaro.samjakob.rewardcodes.command;

import com.cylaro.samjakob.rewardcodes.CodeGenerator;
import com.cylaro.samjakob.rewardcodes.Main;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RewardCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!(sender instanceof Player)){
			sender.sendMessage("§c§lRewardCodes  §cYou must be a player!");
			return false;
		}
		
		Player player = (Player) sender;
		
		// Accepts one or two arguments, as in generate or generate vip; any other count is
		// rejected.
		if(args.length != 1 && args.length != 2) {
			// Verbose mode is on when the config setting is true or the player has
			// rewardcodes.verbose; otherwise the help lines from commands.rewardcodes are shown
			// instead.
			if(Main.getMainConfiguration().getBoolean("settings.verbose-messages") || player.hasPermission("rewardcodes.verbose")){
				unknownCommand(player);
			} else {
				Main.sendStringList(Main.getMainConfiguration().getStringList("commands.rewardcodes"), player);
			}
			return false;
		} else {
			if(args[0].equalsIgnoreCase("generate")){
				if(player.hasPermission("rewardcodes.generate")) {
					if (args.length == 1) {
						// Picks uniformly among the top-level reward names; nextInt excludes its
						// upper bound, so with three rewards entry is 0, 1 or 2.
						Object[] rewards = Main.getMainConfiguration().getConfigurationSection("rewards").getKeys(false).toArray();
						int entry = ThreadLocalRandom.current().nextInt(0, rewards.length);
						String reward = String.valueOf(rewards[entry]);

						player.sendMessage(Main.formatMessage("code-generating", false).replace("{reward}", reward));

						String code = CodeGenerator.randomCode();
						player.sendMessage(Main.formatMessage("code-generated", false).replace("{code}", code));
						// Only the in-memory data changes; it is written to disk when
						// Main.saveData runs, as on reload or disable.
						Main.getData().set(code + ".reward", reward);

						return true;
					} else if (args.length == 2) {

						String reward = args[1];

						// The name must match a key under rewards exactly as typed.
						if (Main.getMainConfiguration().contains("rewards." + reward)) {
							player.sendMessage(Main.formatMessage("code-generating", false).replace("{reward}", reward));

							String code = CodeGenerator.randomCode();
							player.sendMessage(Main.formatMessage("code-generated", false).replace("{code}", code));
							Main.getData().set(code + ".reward", reward);

							return true;
						} else {
							player.sendMessage(Main.formatMessage("unknown-reward", true).replace("{reward}", reward));
							return false;
						}
					}
					return true;
				} else{
					if(Main.getMainConfiguration().getBoolean("settings.verbose-messages") || player.hasPermission("rewardcodes.verbose")){
						noPermission(player, "rewardcodes.generate");
					} else {
						Main.sendStringList(Main.getMainConfiguration().getStringList("commands.rewardcodes"), player);
					}
					return false;
				}
			} else if(args[0].equalsIgnoreCase("reload")){
				if(player.hasPermission("rewardcodes.reload")){
					// Besides re-reading the config, and recreating it if deleted, this also saves
					// the data file, so generated codes are written.
					Main.reloadConfiguration();
					player.sendMessage(Main.formatMessage("reload"));
					return true;
				} else{
					if(Main.getMainConfiguration().getBoolean("settings.verbose-messages") || player.hasPermission("rewardcodes.verbose")){
						noPermission(player, "rewardcodes.reload"); return false;
					} else {
						Main.sendStringList(Main.getMainConfiguration().getStringList("commands.rewardcodes"), player);
					}
					return false;
				}
			} else{
				// Any first word other than generate or reload, matched ignoring case, lands here.
				if(Main.getMainConfiguration().getBoolean("settings.verbose-messages") || player.hasPermission("rewardcodes.verbose")){
					unknownCommand(player);
				} else {
					Main.sendStringList(Main.getMainConfiguration().getStringList("commands.rewardcodes"), player);
				}
				return false;
			}
		}
	}
	
	public void noPermission(Player player, String permission){
		player.sendMessage(Main.formatMessage("no-permission", true).replace("{permission}", permission));
	}
	
	public void unknownCommand(Player player){
		player.sendMessage(Main.formatMessage("unknown-command", true));
		player.sendMessage(Main.formatMessage("command-usage", true));
	}

}
