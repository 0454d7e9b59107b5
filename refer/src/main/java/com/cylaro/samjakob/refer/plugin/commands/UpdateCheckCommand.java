/*
 * Handles a command by ignoring its arguments and passing the sender to the plugin's update check,
 * so the results go to whoever ran it; it always returns true.
 */
package com.cylaro.samjakob.refer.plugin.commands;

import com.cylaro.samjakob.refer.FriendReferral;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UpdateCheckCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        FriendReferral.getInstance().checkForUpdates(sender);
        return true;
    }

}
