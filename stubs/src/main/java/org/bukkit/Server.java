/*
 * Stand-in for the Bukkit server. It loads each plug-in jar in ./plugins, runs scheduled tasks 20 ticks
 * a second and reads console lines from standard input: join NAME, quit NAME, op NAME,
 * as NAME LABEL ARGS... (the player types /LABEL ARGS...), stop, or LABEL ARGS... typed at the console.
 * Console lines and tasks run on one thread, between ticks.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        Server server = new Server(System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(jar);
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (long nextTick = System.nanoTime(); ; ) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            try {
                if (line == null) {
                    server.tick(1);
                    nextTick += 50_000_000L;
                } else if (!server.runLine(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Loads a plug-in from its jar (or class folder) by its plugin.yml, registers its commands and enables it. */
    public void loadPlugin(File file) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(file);
        plugin.getDescription().getCommands().forEach((name, properties) ->
                commands.put(name.toLowerCase(), new PluginCommand(name, String.valueOf(properties.get("usage")))));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs one console line; false after stop. */
    public boolean runLine(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> {
                players.put(words[1].toLowerCase(), new Player(words[1], out));
                // The event carries no player in this stub, unlike Bukkit, where
                // PlayerJoinEvent.getPlayer gives the one who joined.
                pluginManager.callEvent(new PlayerJoinEvent());
            }
            // Quitting fires no event here, unlike Bukkit, which calls a PlayerQuitEvent.
            case "quit" -> players.remove(words[1].toLowerCase());
            case "op" -> getPlayer(words[1]).setOp(true);
            case "as" -> dispatch(getPlayer(words[1]), Arrays.copyOfRange(words, 2, words.length));
            case "stop" -> {
                plugins.forEach(JavaPlugin::onDisable);
                return false;
            }
            default -> dispatch(console, words);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // The usage is sent as written, unlike Bukkit, which replaces <command> in it with the
            // label used.
            sender.sendMessage(command.getUsage());
        }
    }

    /** Runs the due tasks once a tick; a task scheduled during a tick is first counted on the next. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (BukkitRunnable task : List.copyOf(tasks)) {
                if (!task.tick()) {
                    tasks.remove(task);
                }
            }
        }
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public Player getPlayer(String name) {
        // Only an exact name, in any case, is found here, unlike Bukkit's getPlayer, which also
        // matches the start of an online player's name.
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }
}
