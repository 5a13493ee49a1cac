/* Stand-in for the Bukkit server: a configuration of flat keys, whose reads fall back to its defaults. */
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private boolean copyDefaults;

    public class Options {
        /** When true, save also writes the default keys that the configuration lacks. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return new Options();
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    private Object get(String path) {
        return values.containsKey(path) || defaults == null ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    /** A new list that the caller may change; empty when the key is missing. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            items.forEach(item -> list.add(String.valueOf(item)));
        }
        return list;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save(String file) throws IOException {
        if (copyDefaults && defaults != null) {
            defaults.values.forEach(values::putIfAbsent);
        }
        Files.writeString(Path.of(file), saveToString());
    }

    public abstract void load(Reader reader) throws IOException, InvalidConfigurationException;

    protected abstract String saveToString();
}
