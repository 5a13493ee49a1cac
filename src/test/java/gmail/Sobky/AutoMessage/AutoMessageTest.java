/*
 * Exercises the AutoMessage plug-in end to end against the stub server. Before each test, start
 * empties plugins/AutoMessage, clears the static lists in Timer and the flag in Listeners, and
 * builds a fresh server whose output goes to a buffer. It then loads the plug-in from the class
 * folder. Tests feed console lines through run, which also advances the scheduler for "tick N"
 * lines. run returns everything sent to the console and to players with colour codes removed, so
 * assertions compare plain text. Because that state is static, the reset in start must happen
 * before each load, or lists from one test carry into the next.
 */
package gmail.Sobky.AutoMessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gmail.Sobky.AutoMessage.Timer.Timer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.stream.Stream;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the plug-in through the stand-in server, loaded by its plugin.yml from the built classes. */
class AutoMessageTest {
    /**
     * Relative to the working directory, as is the stub's data folder plugins/<name>, so both
     * point at the same files.
     */
    private static final Path FOLDER = Path.of("plugins/AutoMessage");
    /**
     * Ends in a newline because each sender in the stub server prints with println.
     */
    private static final String USAGE = "/AutoMessage [reload | adblock <add|remove> <player>]\n";
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        if (Files.exists(FOLDER)) {
            try (Stream<Path> files = Files.walk(FOLDER)) {
                // Reverse order deletes files before the folders that hold them, since File.delete
                // does nothing on a folder that is not empty; with the folder gone, enabling
                // extracts fresh copies of every resource.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        // The plug-in keeps its messages, its ADBlock list and the timer flag in static fields,
        // which outlive a server, so they are reset before each load.
        Timer.Messages = new ArrayList<>();
        Timer.ADBLOCKList = new ArrayList<>();
        Listeners.isStartedTimer = false;
        // The constructor makes this server the one behind Bukkit's static calls; autoflush makes
        // each println reach the buffer before run reads it.
        server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
        server.loadPlugin(new File("../classes"));
    }

    /** Runs console lines, "tick N" advancing the server N ticks, and returns what was sent without colours. */
    private String run(String... lines) {
        // Cleared first so the result holds only what these lines sent.
        output.reset();
        for (String line : lines) {
            if (line.startsWith("tick ")) {
                // The text after "tick " is the count, so "tick 601" runs the scheduler 601 times.
                server.tick(Integer.parseInt(line.substring(5)));
            } else {
                server.runLine(line);
            }
        }
        return ChatColor.stripColor(output.toString(StandardCharsets.UTF_8));
    }

    @Test
    void enablingExtractsAndLoadsTheFilesAndDisablingKeepsThem() throws Exception {
        for (String file : List.of("config.yml", "messages.yml", "lang/en.yml", "ADBlock.yml")) {
            assertTrue(Files.exists(FOLDER.resolve(file)), file);
        }
        assertEquals(3, Timer.Messages.size());
        assertTrue(run("AutoMessage").contains("Version"));
        run("join Alice");
        assertTrue(Listeners.isStartedTimer);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger("Minecraft").addHandler(handler);
        // stop disables each plug-in and makes runLine answer false.
        assertFalse(server.runLine("stop"));
        // StreamHandler buffers its records, so it is flushed before the log is read.
        handler.flush();
        Logger.getLogger("Minecraft").removeHandler(handler);
        assertTrue(log.toString().contains("[AutoMessage] Plugin Disabled!"));

        Files.writeString(FOLDER.resolve("messages.yml"), "messages: [Only]\n");
        Files.writeString(FOLDER.resolve("ADBlock.yml"), "ADBlock_activated: [Bob]\n");
        // Emptied so that the check below shows the list was read back from the file, not left
        // over.
        Timer.ADBLOCKList.clear();
        // A second server replaces the first behind Bukkit's static calls; the files written above
        // survive enabling because existing resources are not overwritten, and they are loaded as
        // written.
        new Server(System.out).loadPlugin(new File("../classes"));
        assertEquals(List.of("Only"), Timer.Messages);
        assertEquals(List.of("Bob"), Timer.ADBLOCKList);
    }

    @Test
    void commandWithoutArgumentsShowsInfoAndVersion() {
        assertEquals("[AutoMessage] Sends rotating messages to online players.\n[AutoMessage] Version: 1.0\n",
                run("AutoMessage"));
    }

    @Test
    void reloadRereadsMessagesAndSwitchesLanguage() throws Exception {
        Files.writeString(FOLDER.resolve("messages.yml"), "messages: ['&cNew for {player}']\n");
        Files.writeString(FOLDER.resolve("config.yml"), "language: de\ntime_to_send_next_msg: 60\n");
        assertEquals("[AutoMessage] Konfiguration, Nachrichten und Sprache neu geladen.\n", run("AutoMessage reload"));
        assertTrue(Files.exists(FOLDER.resolve("lang/de.yml")));
        // Nothing comes for 600 ticks after a join and the first message on tick 601; {player}
        // becomes the receiver's name, and the &c colour code does not appear in the text.
        assertEquals("[Alice] New for Alice\n", run("join Alice", "tick 601"));

        // Unclosed YAML: the reply is not the success message, and the messages read before stay
        // in use.
        Files.writeString(FOLDER.resolve("messages.yml"), "messages: [\n");
        assertFalse(run("AutoMessage reload").contains("neu geladen"));
        assertEquals(List.of("&cNew for {player}"), Timer.Messages);
    }

    @Test
    void adblockAddAndRemoveEditTheListAndTellBothPlayers() throws Exception {
        // An op has every permission in the stub, so only Alice may edit the list.
        run("join Alice", "join Bob", "op Alice");
        assertEquals("[Alice] [AutoMessage] Bob was added to the ADBlock list.\n"
                + "[Bob] [AutoMessage] You will no longer get automatic messages.\n", run("as Alice AutoMessage adblock add Bob"));
        assertEquals(List.of("Bob"), Timer.ADBLOCKList);
        assertTrue(Files.readString(FOLDER.resolve("ADBlock.yml")).contains("- Bob"));

        assertEquals("[AutoMessage] Bob was removed from the ADBlock list.\n"
                + "[Bob] [AutoMessage] You will get automatic messages again.\n", run("AutoMessage adblock remove bob"));
        assertEquals(List.of(), Timer.ADBLOCKList);
        assertFalse(Files.readString(FOLDER.resolve("ADBlock.yml")).contains("Bob"));
    }

    @Test
    void broadcasterRotatesMessagesToPlayersNotInTheListWhileAnyoneIsOnline() {
        run("join Alice", "join Bob", "AutoMessage adblock add Bob");
        // With three messages, the first comes on tick 601 and each next one 1200 ticks later:
        // Welcome on 601, the second on 1801, the third on 3001 and Welcome again on 4201. Bob,
        // who is in the list, gets none of them.
        assertEquals("", run("tick 600"));
        assertEquals("[Alice] Welcome, Alice! Have a good game.\n", run("tick 1"));
        assertEquals("[Alice] Please be friendly to other players.\n", run("tick 1200"));
        run("tick 1200");
        assertEquals("[Alice] Welcome, Alice! Have a good game.\n", run("tick 1200"));

        run("quit Alice", "quit Bob", "tick 1200");
        // After 1200 ticks with nobody online the flag is cleared, and Carol's join starts the
        // wait over: silence for 600 ticks, a message on the 601st.
        assertFalse(Listeners.isStartedTimer);
        assertEquals("", run("join Carol", "tick 600"));
        assertTrue(run("tick 1").startsWith("[Carol] "));
    }

    @Test
    void wrongUsageGetsTheWrongUsageReply() {
        String wrongUsage = "[AutoMessage] Wrong usage: " + USAGE;
        run("join Bob");
        assertEquals(wrongUsage, run("AutoMessage adblock add Bob x"));
        // Here the usage shows twice: once in the plug-in's wrong-usage reply and once from the
        // server, which prints it whenever the command handler returns false; the case above got
        // it once, so its handler returned true.
        assertEquals(wrongUsage + USAGE, run("AutoMessage reload x"));
        assertEquals(wrongUsage + USAGE, run("AutoMessage adblock add"));
        assertEquals(wrongUsage + USAGE, run("AutoMessage adblock ban Bob"));
    }

    @Test
    void adblockRefusesPlayersOfflineOrAlreadyInOrNotInTheList() {
        run("join Alice", "join Bob", "AutoMessage adblock add Alice");
        // Each refusal is followed by the usage, which the server prints because the handler
        // returned false.
        assertEquals("[AutoMessage] Carol is not online.\n" + USAGE, run("AutoMessage adblock add Carol"));
        assertEquals("[AutoMessage] Alice is already in the ADBlock list.\n" + USAGE, run("AutoMessage adblock add Alice"));
        assertEquals("[AutoMessage] Bob is not in the ADBlock list.\n" + USAGE, run("AutoMessage adblock remove Bob"));
        assertEquals(List.of("Alice"), Timer.ADBLOCKList);
    }

    @Test
    void playersWithoutPermissionCanNotReloadOrEditTheList() {
        // Stub players without op lack every permission, so Bob gets the refusal and then the
        // usage.
        String denied = "[Bob] [AutoMessage] You do not have permission to do this.\n[Bob] " + USAGE;
        run("join Alice", "join Bob");
        assertEquals(denied, run("as Bob AutoMessage reload"));
        assertEquals(denied, run("as Bob AutoMessage adblock add Alice"));
        assertEquals(List.of(), Timer.ADBLOCKList);
    }
}
