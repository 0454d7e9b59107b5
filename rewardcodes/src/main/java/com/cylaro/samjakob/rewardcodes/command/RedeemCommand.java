/*
 * Lets a player redeem a code once. The code is a top-level key in the data file, holding a reward
 * name and a redeemedby list of player UUIDs. The reward name must be a key under rewards in the
 * main config, and that key's commands then run as the console. The updated list is only set in
 * memory here.
 */
package com.cylaro.samjakob.rewardcodes.command;

import com.cylaro.samjakob.rewardcodes.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RedeemCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if(!(sender instanceof Player)){
			sender.sendMessage("§c§lRewardCodes  §cYou must be a player!");
			return false;
		}

		Player player = (Player) sender;

		if(args.length == 1) {

			String code = args[0];

			// The argument is looked up as typed among the top-level keys, so its case must match
			// the stored upper-case code, and a path into a code's entry is no code.
			if(Main.getData().getKeys(false).contains(code)){

				List<String> redeemers;

				// Any failure while reading falls back to an empty list, treating the code as not
				// yet redeemed.
				try {
					redeemers = Main.getData().getStringList(code + ".redeemedby");
				} catch (Exception ex) {
					redeemers = new ArrayList<>();
				}

			   // Checked by UUID, so each player redeems a given code at most once while other
			   // players still can.
			   if(redeemers.contains(player.getUniqueId().toString())){
			   		player.sendMessage(Main.formatMessage("already-redeemed", true));
			   		return false;
			   }

			   String reward = Main.getData().getString(code + ".reward");

			   if(Main.getMainConfiguration().contains("rewards." + reward)){
				   player.sendMessage(Main.formatMessage("code-redeemed").replace("{player}", player.getName()));
				   redeemers.add(player.getUniqueId().toString());
				   Main.getData().set(code + ".redeemedby", redeemers);

				   List<String> commands = Main.getMainConfiguration().getStringList("rewards." + reward);
				   for(String command : commands){
				   	// Each command gets {player} replaced by the sender's name, so give {player}
				   	// diamond 1 runs as give Steve diamond 1.
				   	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{player}", player.getName()));
				   }

				   return true;
			   } else {
			   	   player.sendMessage(Main.formatMessage("unknown-reward", true).replace("{reward}", reward));
			   	   return false;
			   }

			} else {
				player.sendMessage(Main.formatMessage("invalid-code", true));
				return false;
			}

		} else {
			// Any count other than exactly one argument prints the error and usage lines.
			unknownCommand(player);
			return false;
		}
	}

	public void unknownCommand(Player player){
		player.sendMessage(Main.formatMessage("unknown-command", true));
		player.sendMessage(Main.formatMessage("command-usage-redeem", true));
	}
}
