package gmail.Sobky.AutoMessage.Timer;

import gmail.Sobky.AutoMessage.AutoMessage;
import gmail.Sobky.AutoMessage.Listeners;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Timer
{
    private AutoMessage plugin;
    
    public static List<String> Messages = new ArrayList<String>();
    public static List<String> ADBLOCKList = new ArrayList<String>();
    public static int Timerik;
    int numOfMsg = 0;
    static long time_to_send_next_msg = 20L;
    
    public Timer(final AutoMessage plugin, final Listeners listeners) {
        this.plugin = plugin;
    }
    
    public void startSendMessages() {
        Timer.time_to_send_next_msg = this.plugin.getConfig().getInt("time_to_send_next_msg") * 20L;
        new BukkitRunnable() {
            public void run() {
                for (final Player player : Bukkit.getOnlinePlayers()) {
                    if (!Timer.ADBLOCKList.contains(player.getName()))
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', Timer.Messages.get(Timer.this.numOfMsg)).replace("{player}", player.getName()));
                }
                if (Bukkit.getOnlinePlayers().size() == 0) {
                    cancel();
                    Listeners.isStartedTimer = false;
                }
                // Advance to the next message, wrapping around after the last one
                if (Timer.Messages.size() == Timer.this.numOfMsg + 1) {
                    Timer.this.numOfMsg = 0;
                }
                else {
                    ++Timer.this.numOfMsg;
                }
            }
        }.runTaskTimer(this.plugin, 0L, Timer.time_to_send_next_msg);
    }
}
