// Stand-in for the Minecraft server API: the loaded plug-ins and their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {

    JavaPlugin getPlugin(String name);

    boolean isPluginEnabled(String name);

    void disablePlugin(JavaPlugin plugin);

    void registerEvents(Listener listener, JavaPlugin plugin);
}
