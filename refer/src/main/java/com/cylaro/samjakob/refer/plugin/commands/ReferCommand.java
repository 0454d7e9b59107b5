/*
 * Lets a player send a referral request to an online player named in the single argument, after
 * checks like those of the accept command. Here player is the sender and target the named player.
 * Nothing is recorded: a passing request only informs the sender and hands both players to the NMS
 * interface's showReferMessage.
 */
package com.cylaro.samjakob.refer.plugin.commands;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReferCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A wrong argument count shows the help lines, as in the accept command.
        if(args.length != 1){
            for(String line : FriendReferral.getInstance().getConfig().getStringList("messages.plugin-help")){
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line.replaceAll(Pattern.quote("%newline%"), " ")));
            }
            return true;
        }

        if(!(sender instanceof Player)){
            Bukkit.getLogger().info("You must be a player to run this command.");
            return true;
        }

        Player player = (Player) sender;
        // Bukkit.getPlayer resolves online players only, so an offline name falls into the
        // unknown-player reply with the typed text as {player}.
        Player target = Bukkit.getPlayer(args[0]);

        if(target == null){
            player.sendMessage(FriendReferral.getInstance().getMessage("unknown-player").replaceAll(Pattern.quote("{player}"), Matcher.quoteReplacement(args[0])));
            return true;
        }

        if(player.equals(target)){
            player.sendMessage(FriendReferral.getInstance().getMessage("cannot-refer-yourself"));
            return true;
        }

        // A target who has already redeemed a code cannot be referred again.
        if(FriendReferral.getAPI().hasAlreadyRedeemedCode(target)){
            player.sendMessage(FriendReferral.getInstance().getMessage("already-referred-player").replaceAll(Pattern.quote("{player}"), Matcher.quoteReplacement(target.getDisplayName())));
            return true;
        }

        if(FriendReferral.getAPI().isRedeemed(target, player)){
            player.sendMessage(FriendReferral.getInstance().getMessage("player-already-referred-you").replaceAll(Pattern.quote("{player}"), Matcher.quoteReplacement(target.getDisplayName())));
            return true;
        }

        player.sendMessage(FriendReferral.getInstance().getMessage("sent-request").replaceAll(Pattern.quote("{target}"), target.getName()));
        FriendReferral.getNmsInterface().showReferMessage(player, target);
        return true;
    }

}
