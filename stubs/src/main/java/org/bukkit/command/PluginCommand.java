/* Stand-in for the Bukkit server: a command from a plugin.yml, handed to its executor. */
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public String getUsage() {
        return usage;
    }

    /** False when the executor answers false, and the server then shows the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
