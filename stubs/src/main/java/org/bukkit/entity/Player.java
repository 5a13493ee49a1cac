/* Stand-in for the Bukkit server: an online player; an op has every permission, others none. */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private boolean op;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return op;
    }
}
