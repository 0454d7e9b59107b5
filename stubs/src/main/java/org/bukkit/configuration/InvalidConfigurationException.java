// Stand-in for the Minecraft server API: a configuration file that cannot be read as YAML.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
