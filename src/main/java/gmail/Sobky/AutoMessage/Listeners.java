/*
 * Starts the message broadcaster on a delay when a player joins and finds nobody else online. A
 * static flag makes sure this happens at most once.
 */
package gmail.Sobky.AutoMessage;

import gmail.Sobky.AutoMessage.Timer.Timer;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners implements Listener{
    private AutoMessage plugin;
    private Timer Timer;
    /**
     * Set once and never cleared here, so later joins into an empty server do not schedule another
     * start.
     */
    public static boolean isStartedTimer = false;

    public Listeners(AutoMessage plugin) {
        this.plugin = plugin;
        this.Timer = new Timer(plugin, this);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // A count of one means the joining player is the only one online.
        if (Bukkit.getOnlinePlayers().size() == 1 && !isStartedTimer) {
            isStartedTimer = true;
            new BukkitRunnable() {
                public void run() {
                    Timer.startSendMessages();
                }
            }.runTaskLater(plugin, 600);
        }
    }
}
