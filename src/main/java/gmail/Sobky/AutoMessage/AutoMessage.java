/*
 * Sets the plugin up when the server enables it. It registers the AutoMessage command executor and
 * the join listener, writes the default config, and extracts messages.yml, the chosen language
 * file and ADBlock.yml from the jar when they are absent. The message list it loads goes into
 * Timer.Messages, and the ADBlock names are appended to Timer.ADBLOCKList. CommandHandler also
 * rewrites these static lists while the server runs.
 */
package gmail.Sobky.AutoMessage;

import gmail.Sobky.AutoMessage.Messages.Messages;
import gmail.Sobky.AutoMessage.Timer.Timer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoMessage extends JavaPlugin {
	Logger logger = Logger.getLogger("Minecraft");
	private CommandHandler CmdHandler;
	private static FileConfiguration Config;
    /**
     * Built when the plugin object is constructed, before onEnable runs, and its constructor
     * creates the Timer at that point.
     */
    public Listeners L = new Listeners(this);

	public void onEnable(){
		logger.info("[AutoMessage] Plugin Enabled!");
		this.CmdHandler = new CommandHandler(this);
		this.getCommand("AutoMessage").setExecutor(this.CmdHandler);
		getServer().getPluginManager().registerEvents(this.L, this);
		// saveDefaultConfig writes config.yml only when it is missing; copyDefaults(true) followed
		// by saveConfig then adds any keys from the bundled default that an existing file lacks.
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		
		// The path is relative to the server's working directory, not to getDataFolder.
		File messages = new File("plugins/AutoMessage/messages.yml");
		if (!messages.exists()) {
			// The false flag means an existing file is never overwritten.
			this.saveResource("messages.yml", false);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			logger.info("[AutoMessage] Messages file created!");
		}
		// This is a second check rather than an else, so a file extracted just above is loaded in
		// the same pass.
		if (messages.exists()) {
			FileInputStream fileinputstream = null;
			try {
				fileinputstream = new FileInputStream(messages);
				Config = new YamlConfiguration();
				// The file is read explicitly as UTF-8 instead of the platform default charset, so
				// non-ASCII message text loads the same on every host.
				Config.load(new InputStreamReader(fileinputstream, Charset.forName("UTF-8")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
			// This replaces the whole list, and a missing "messages" key gives an empty list.
			Timer.Messages = Config.getStringList("messages");
		}
		
		// The file name comes from the "language" key; for example, language: en resolves to
		// plugins/AutoMessage/lang/en.yml.
		File langYml = new File("plugins/AutoMessage/lang/" + this.getConfig().getString("language") + ".yml");
		if (!langYml.exists()) {
			this.saveResource("lang/" + this.getConfig().getString("language") + ".yml", false);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			logger.info("[AutoMessage] Language file created!");
		}

		// This runs only after the language file has been ensured on disk.
		Messages.setMessages(this.getConfig().getString("language"));
		
		File adblock = new File("plugins/AutoMessage/ADBlock.yml");
		if (!adblock.exists()) {
			this.saveResource("ADBlock.yml", false);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			logger.info("[AutoMessage] ADBlock file created!");
		}
		
		YamlConfiguration ConfigAD = YamlConfiguration.loadConfiguration(adblock);
		// addAll appends to whatever the list already holds.
		Timer.ADBLOCKList.addAll(ConfigAD.getStringList("ADBlock_activated"));
	}
	
	public void onDisable(){
		logger.info("[AutoMessage] Plugin Disabled!");
	}
}
