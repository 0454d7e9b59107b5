// Stand-in for the Minecraft server API: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Holds a plug-in's server, description, data folder and jar loader after init, and reads
 * config.yml from the data folder.
 */
public abstract class JavaPlugin {

    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the server that loads this plug-in, before it is enabled. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        PLUGINS.put(getClass(), this);
    }

    public void onEnable() {}

    public void onDisable() {}

    public final boolean isEnabled() {
        return enabled;
    }

    /** Marks the plug-in enabled or disabled first, then calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // Gives null for a class never passed to init, whereas Bukkit throws for a class not
        // loaded as a plug-in.
        return type.cast(PLUGINS.get(type));
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, sets no defaults from the config.yml bundled in the jar.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a file bundled in this plug-in's own jar to its data folder. */
    public void saveResource(String name, boolean replace) {
        URL resource = loader.findResource(name);
        if (resource == null) {
            throw new IllegalArgumentException(description.getName() + " bundles no " + name);
        }
        File target = new File(dataFolder, name);
        if (replace || !target.exists()) {
            target.getParentFile().mkdirs();
            try (InputStream in = resource.openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }
}
