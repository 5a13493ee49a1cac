/* Stand-in for the Bukkit server: a plug-in's main class, its data folder plugins/<name> and its config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private URLClassLoader loader;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Creates the main class that the jar's plugin.yml names, in a class loader of the jar's own. */
    public static JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.loader = loader;
        plugin.description = description;
        plugin.dataFolder = new File("plugins", description.getName());
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }

    /** Copies a resource of the jar into the data folder; an existing file is kept unless replace is true. */
    public void saveResource(String path, boolean replace) {
        URL resource = loader.findResource(path);
        if (resource == null) {
            throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        }
        File file = new File(dataFolder, path);
        // An existing file is kept silently here, unlike Bukkit, which also logs a warning that it
        // already exists.
        if (file.exists() && !replace) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream stream = resource.openStream()) {
            Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Rereads config.yml, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        YamlConfiguration defaults = new YamlConfiguration();
        // A jar without config.yml makes this fail, unlike Bukkit, which then leaves the
        // configuration without defaults.
        try (Reader reader = new InputStreamReader(loader.findResource("config.yml").openStream(), StandardCharsets.UTF_8)) {
            defaults.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            throw new IllegalStateException(e);
        }
        config.setDefaults(defaults);
    }

    public void saveConfig() {
        try {
            config.save(new File(dataFolder, "config.yml").getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
