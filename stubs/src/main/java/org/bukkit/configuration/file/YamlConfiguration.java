/* Stand-in for the Bukkit server: a configuration read and written as YAML by SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    /** Empty when the file is missing; a file that can't be read or parsed is reported and gives what was read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            config.load(reader);
        } catch (NoSuchFileException e) {
            // A missing file gives an empty configuration.
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map");
        }
        values.clear();
        if (root != null) {
            ((Map<?, ?>) root).forEach((key, value) -> values.put(String.valueOf(key), value));
        }
    }

    @Override
    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }
}
