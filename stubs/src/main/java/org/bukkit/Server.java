// Stand-in for a Bukkit server: loads the plugin from plugin.yml, then reads the console lines the README names.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;

    public Server(File pluginsFolder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Object>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                server.line(line.trim());
            } catch (Exception e) {
                System.out.println("Could not run '" + line + "': " + e);
            }
        }
        server.plugin.onDisable();
    }

    public void line(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> players.put(words[1].toLowerCase(), new Player(words[1], words.length > 2 && words[2].equals("op")));
            case "quit" -> players.remove(words[1].toLowerCase());
            case "chat" -> {
                Player player = players.get(words[1].toLowerCase());
                if (words[2].startsWith("/")) {
                    command(player, words[2]);
                } else {
                    chat(player, words[2]);
                }
            }
            default -> command(console, line);
        }
    }

    /**
     * Listeners run on the calling thread in this stub, while Bukkit fires this event
     * asynchronously for chat from players.
     */
    private void chat(Player player, String message) throws Exception {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        System.out.println("<" + player.getName() + "> " + event.getMessage());
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.replaceFirst("^/", "").split(" ");
        String name = words[0].toLowerCase();
        if (commands.containsKey(name)) {
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
    }

    /**
     * Returns the server itself in this stub, unlike Bukkit, where it returns a separate
     * PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored here, whereas Bukkit ties each registered listener to its
     * plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }
}
