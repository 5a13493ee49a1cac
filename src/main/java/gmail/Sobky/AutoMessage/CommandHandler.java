/*
 * Handles /AutoMessage from players and the console. With no arguments it shows plugin and version
 * info. "reload" rereads config.yml, messages.yml and the language file. "adblock add|remove
 * <player>" edits the name list in ADBlock.yml. Each successful branch updates both the file on
 * disk and the matching static list in Timer, so the broadcaster picks up changes without a
 * restart. Every reply is a static Messages string prefixed with Messages.nameOfPlugin, with &
 * colour codes translated.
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
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor{
	private AutoMessage plugin;
	/**
	 * This static field holds the last messages.yml parsed by reload and is shared by every
	 * CommandHandler instance.
	 */
	private static FileConfiguration Config;
	
	public CommandHandler(AutoMessage plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if (cmd.getName().equalsIgnoreCase("AutoMessage")) {
			// Any other sender, such as a command block, gets false, which makes Bukkit show the
			// command's usage text.
			if (!(sender instanceof Player) && plugin.getServer().getConsoleSender() != sender) return false;
			
			// No supported form takes more than three arguments.
			if (args.length > 3) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
				return true;
			}
			
			if (args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.pluginInfo));
				// {version} is replaced with the version from plugin.yml.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.versionInfo.replace("{version}", plugin.getDescription().getVersion())));
				return true;
			}
			
			if (args[0].equalsIgnoreCase("reload")) {
				// reload accepts no further arguments; "reload x" gets the wrong-usage reply.
				if (args.length == 1) { //AutoMessage reload
					if (sender.hasPermission("AutoMessage.reload")) {
						// reloadConfig rereads config.yml from disk, and saveConfig then writes
						// that reread state back.
						plugin.reloadConfig();
						plugin.saveConfig();
						File cfg = new File("plugins/AutoMessage/messages.yml");
						if (cfg.exists()) {
							FileInputStream fileinputstream = null;
							try {
								fileinputstream = new FileInputStream(cfg);
								Config = new YamlConfiguration();
								Config.load(new InputStreamReader(fileinputstream, Charset.forName("UTF-8")));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
								// The list in use is kept, and the sender gets the parse error instead of success.
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin) + " " + e.getMessage());
								return true;
							}
							// The freshly parsed list replaces the one the Timer broadcasts from.
							Timer.Messages = Config.getStringList("messages");
						}
						// The language key may have changed in the reloaded config. For example,
						// switching it to de extracts lang/de.yml here before Messages.setMessages
						// loads it.
						File langYml = new File("plugins/AutoMessage/lang/" + plugin.getConfig().getString("language") + ".yml");
						if (!langYml.exists()) {
							plugin.saveResource("lang/" + plugin.getConfig().getString("language") + ".yml", false);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						Messages.setMessages(plugin.getConfig().getString("language"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.successfullyReloaded));
						return true;
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.noPermission));
					}
				}else{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
				}
			}
			
			if (args[0].equalsIgnoreCase("adblock")) {
				// The form is adblock <add|remove> <player>: args[1] is the action and args[2] the
				// player name.
				if (args.length == 3) { //AutoMessage adblock
					if (sender.hasPermission("AutoMessage.adblock")) {
						// Only online players resolve; any other name gives null and the
						// not-online reply.
						Player target = Bukkit.getPlayer(args[2]);
						if (target != null) { //Проверка на на ник
							File adblock = new File("plugins/AutoMessage/ADBlock.yml");
							// If ADBlock.yml is missing, no reply is sent and control reaches the
							// final return false.
							if (adblock.exists()) {
								// This local Config shadows the static field. The file is reread
								// on every command, so manual edits to it are seen here.
								YamlConfiguration Config = YamlConfiguration.loadConfiguration(adblock);
								if (args[1].equalsIgnoreCase("add")) { //AutoMessage adblock add <player>
									// The check uses target.getName() rather than args[2], so the
									// stored entry is always the player's actual name, and the
									// comparison is exact and case-sensitive.
									if (!Config.getStringList("ADBlock_activated").contains(target.getName())) {
										//Добавление ника игрока в конфиг
										List<String> ADBlockList = Config.getStringList("ADBlock_activated");
										ADBlockList.add(target.getName());
										Config.set("ADBlock_activated", ADBlockList);

										try {
											// The change is saved at once. If the save fails, the
											// stack trace is printed and the in-memory update
											// below still happens.
											Config.save("plugins/AutoMessage/ADBlock.yml");
										} catch (IOException e) {
											e.printStackTrace();
										}

										sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.playerAdded.replace("{player}", target.getName())));
										target.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.youWasAdded));
										
										//Добавление в список
										Timer.ADBLOCKList.add(target.getName());
										return true;
									}else{
										sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.playerIsAlreadyInADBlock.replace("{player}", target.getName())));
									}
								}else if (args[1].equalsIgnoreCase("remove")) { //AutoMessage adblock remove <player>
									if (Config.getStringList("ADBlock_activated").contains(target.getName())) {
										//Удаление ника игрока из конфига
										List<String> ADBlockList = Config.getStringList("ADBlock_activated");
										// List.remove(Object) drops only the first matching entry.
										ADBlockList.remove(target.getName());
										Config.set("ADBlock_activated", ADBlockList);

										try {
											Config.save("plugins/AutoMessage/ADBlock.yml");
										} catch (IOException e) {
											e.printStackTrace();
										}

										sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.playerRemoved.replace("{player}", target.getName())));
										target.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.youWasRemoved));
										
										//Удаление из списка
										Timer.ADBLOCKList.remove(target.getName());
										return true;
									}else{
										sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.playerIsnotInADBlock.replace("{player}", target.getName())));
									}
								}else{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
								}
							}
						}else{
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.playerIsNotOnilne.replace("{player}", args[2])));
						}
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.noPermission));
					}
				}else{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
				}
			}
		}
		// Reached by every error reply and by unknown subcommands, because those branches do not
		// return true.
		return false;
	}
}
