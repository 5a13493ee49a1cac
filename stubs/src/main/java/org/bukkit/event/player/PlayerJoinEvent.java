/* Stand-in for the Bukkit server: sent when a player has joined and is online. */
package org.bukkit.event.player;

public class PlayerJoinEvent {
}
