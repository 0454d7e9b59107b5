// Stand-in for the Minecraft server API: a YAML configuration file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing one gives an empty configuration, an unreadable one is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ex) {
            // Nothing saved yet.
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + ex.getMessage());
        }
        return config;
    }
}
