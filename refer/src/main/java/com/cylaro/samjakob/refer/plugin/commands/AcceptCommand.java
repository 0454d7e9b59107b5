/*
 * Lets a player accept a referral by typing another player's code. The code is resolved to its
 * owner, and a chain of checks rejects the request with a configured message. On success the
 * referral is recorded and rewards are paid. The sender is held as target (the one referred) and
 * the code owner as player (the referrer), and both roles feed every placeholder later. Rewards
 * come from a milestone section whose key equals the owner's redeem count, then the default
 * section unless that milestone stops it.
 */
package com.cylaro.samjakob.refer.plugin.commands;

import com.cylaro.samjakob.refer.FriendReferral;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class AcceptCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any argument count other than one prints the configured help lines, with %newline%
        // flattened to a space, and still returns true so Bukkit shows no usage text.
        if(args.length != 1){
            for(String line : FriendReferral.getInstance().getConfig().getStringList("messages.plugin-help")){
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line.replaceAll(Pattern.quote("%newline%"), " ")));
            }
            return true;
        }

        if(!(sender instanceof Player)){
            // Non-player senders such as the console get this note in the server log, not as a
            // reply.
            Bukkit.getLogger().info("You must be a player to run this command.");
            return true;
        }

        Player target = (Player) sender;
        String code = args[0];

        // A null owner means no one holds this code.
        if(FriendReferral.getAPI().getCodeOwner(code) == null){
            sender.sendMessage(FriendReferral.getInstance().getMessage("no-player-associated-with-code"));
            return true;
        }

        Player player = Bukkit.getPlayer(FriendReferral.getAPI().getCodeOwner(code));

        // The owner must be online to be rewarded, as with /refer.
        if(player == null){
            // The offline owner's name fills {player} so the accepter learns whose code it is;
            // Matcher.quoteReplacement keeps any $ or \ in the name literal.
            target.sendMessage(FriendReferral.getInstance().getMessage("unknown-player").replaceAll(Pattern.quote("{player}"), Matcher.quoteReplacement(Bukkit.getOfflinePlayer(FriendReferral.getAPI().getCodeOwner(code)).getName())));
            return true;
        }

        if(player.equals(target)){
            player.sendMessage(FriendReferral.getInstance().getMessage("cannot-refer-yourself"));
            return true;
        }

        // Each player may redeem only one code, so this blocks a second acceptance by the same
        // target.
        if(FriendReferral.getAPI().hasAlreadyRedeemedCode(target)){
            target.sendMessage(FriendReferral.getInstance().getMessage("you-are-already-referred"));
            return true;
        }

        if(FriendReferral.getAPI().isRedeemed(target, player)){
            target.sendMessage(FriendReferral.getInstance().getMessage("already-referred-player").replaceAll(Pattern.quote("{player}"), Matcher.quoteReplacement(player.getDisplayName())));
            return true;
        }

        player.sendMessage(FriendReferral.getInstance().getMessage("request-confirmed"));
        target.sendMessage(FriendReferral.getInstance().getMessage("request-confirmed"));

        FriendReferral.getAPI().markRedeemed(player, target);

        {
            // Each key under rewards.milestone must parse as an integer, or Integer.valueOf
            // throws; the first key equal to the owner's redeem count runs its section. Example:
            // keys 5 and 10 with a count of 5 run milestone.5 only.
            for (String milestone : FriendReferral.getInstance().getConfig().getConfigurationSection("rewards.milestone").getKeys(false)) {
                if (FriendReferral.getAPI().getRedeemCount(player) == Integer.valueOf(milestone)) {
                    if(parseRewardSection("milestone." + milestone, player, target)){
                        return true;
                    }
                }
            }
        }

        // Reached when no milestone matched or the matched one had enable-previous false, so such
        // a milestone pays on top of the default.
        parseRewardSection("default", player, target);
        return true;
    }

    /**
     * Pays out rewards.<path>: console commands first, then messages to the owner, the accepter
     * and the whole server. Expects that section to exist in the config.
     */
    private boolean parseRewardSection(String path, Player player, Player target) {
        ConfigurationSection reward = FriendReferral.getInstance().getConfig().getConfigurationSection("rewards." + path);

        if(reward.contains("commands")){
            for(String command : reward.getStringList("commands")){
                // %player% is the code owner and %target% the accepter; these are replaced before
                // PlaceholderAPI runs, while the message loops below run PlaceholderAPI first.
                command = command.replaceAll(Pattern.quote("%player%"), player.getName());
                command = command.replaceAll(Pattern.quote("%target%"), target.getName());
                if(FriendReferral.papiHookActive) command = PlaceholderAPI.setPlaceholders(player, command);
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
            }
        }

        if(reward.isConfigurationSection("messages")){

            if(reward.contains("messages.player")){
                for(String message : reward.getStringList("messages.player")){
                    if(FriendReferral.papiHookActive) message = PlaceholderAPI.setPlaceholders(player, message);
                    message = message.replaceAll(Pattern.quote("%player%"), player.getName());
                    message = message.replaceAll(Pattern.quote("%target%"), target.getName());
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }

            if(reward.contains("messages.target")){
                for(String message : reward.getStringList("messages.target")){
                    // Target lines resolve PlaceholderAPI against the accepter; player and global
                    // lines resolve against the owner.
                    if(FriendReferral.papiHookActive) message = PlaceholderAPI.setPlaceholders(target, message);
                    message = message.replaceAll(Pattern.quote("%player%"), player.getName());
                    message = message.replaceAll(Pattern.quote("%target%"), target.getName());
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }

            if(reward.contains("messages.global")){
                for(String message : reward.getStringList("messages.global")){
                    if(FriendReferral.papiHookActive) message = PlaceholderAPI.setPlaceholders(player, message);
                    message = message.replaceAll(Pattern.quote("%player%"), player.getName());
                    message = message.replaceAll(Pattern.quote("%target%"), target.getName());
                    Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }

        }

        // Returning true makes the caller skip any further rewards
        return path.startsWith("milestone.") && reward.getBoolean("enable-previous");

    }

}
