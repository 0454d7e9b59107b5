/*
 * Answers a stats command. With the single argument ver or version it prints the plugin version
 * and first listed author; any other arguments, including none, print the configured stat-command
 * lines with the top referrer and total referral count filled in.
 */
package com.cylaro.samjakob.refer.plugin.commands;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class StatCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(args.length == 1 && (args[0].equalsIgnoreCase("ver") || args[0].equalsIgnoreCase("version"))){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', FriendReferral.getInstance().getMessage("version-command").replaceAll(Pattern.quote("{version}"), FriendReferral.getInstance().getDescription().getVersion() + " &eby " + FriendReferral.getInstance().getDescription().getAuthors().get(0))));
            return true;
        }

        // With no top referrer the placeholder shows n/a instead of failing on a null name.
        String highestReferrerString = FriendReferral.getAPI().getHighestReferrer() != null ? FriendReferral.getAPI().getHighestReferrer().getName() : "n/a";

        // The total is queried again for every configured line.
        for(String line : FriendReferral.getInstance().getConfig().getStringList("messages.stat-command")){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line
                    .replaceAll(Pattern.quote("{stat_most_referrals}"), highestReferrerString)
                    .replaceAll(Pattern.quote("{stat_referred_players}"), String.valueOf(FriendReferral.getAPI().getTotalReferrals()))));
        }

        return true;
    }

}
