// Stand-in for the Minecraft server API: a configuration that is read from and saved to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Unlike Bukkit, where FileConfiguration is abstract and extends MemoryConfiguration, this stub is
 * a concrete class built on ConfigurationSection.
 */
public class FileConfiguration extends ConfigurationSection {

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object root = new Yaml().load(reader);
            if (root != null && !(root instanceof Map)) {
                throw new InvalidConfigurationException(file + " is not a map of keys");
            }
            setValues(root == null ? Collections.emptyMap() : (Map<?, ?>) root);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(ex.getMessage());
        }
    }

    /** Writes the file, making its folder first. */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(getValues(), writer);
        }
    }
}
