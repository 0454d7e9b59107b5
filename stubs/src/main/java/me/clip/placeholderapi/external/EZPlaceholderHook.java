// Stand-in for PlaceholderAPI: a plug-in's placeholders under one identifier.
package me.clip.placeholderapi.external;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class EZPlaceholderHook {

    private final String identifier;

    public EZPlaceholderHook(JavaPlugin plugin, String identifier) {
        this.identifier = identifier.toLowerCase();
    }

    /** Registers this hook with PlaceholderAPI. */
    public boolean hook() {
        PlaceholderAPI.HOOKS.put(identifier, this);
        return true;
    }

    public abstract String onPlaceholderRequest(Player player, String params);
}
