// Stand-in for the Minecraft server API: a command that a plug-in's plugin.yml declares.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    /**
     * Fixed when the command is made, with no setter, unlike Bukkit, where setPermission can
     * change it.
     */
    private final String permission;
    private CommandExecutor executor;
    private String permissionMessage;

    public PluginCommand(JavaPlugin plugin, String permission) {
        this.plugin = plugin;
        this.permission = permission;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Stays null until setExecutor is called, unlike Bukkit, which falls back to the owning
     * plug-in.
     */
    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public String getPermissionMessage() {
        return permissionMessage;
    }

    public void setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
    }
}
