/*
 * Adds chat commands and a chat listener that rewrite text into a playful "uwu" style, driven by
 * stutter, replacement and suffix settings in the plugin config. Commands flip the shared global
 * flag or edit the per-player and locked sets. onPlayerChat reads that same state to decide
 * whether to pass a message through uwuify. The config field must be set in onEnable before any
 * command or chat event calls uwuify, and the reload command refreshes it.
 */
package com.example.uwuify;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class UwuifyPlugin extends JavaPlugin implements Listener {

    private FileConfiguration config;
    /**
     * Volatile because commands write it while onPlayerChat, which may run off the main thread,
     * reads it.
     */
    private volatile boolean globalUwu = false;
    /**
     * Holds player UUIDs as strings, and listuwu parses them back with UUID.fromString; it is a
     * concurrent set because the chat handler reads it.
     */
    private Set<String> uwuPlayers = ConcurrentHashMap.newKeySet();
    /**
     * A locked player is always also in uwuPlayers, because only admintoggleuwu adds here and it
     * adds to both sets, while handleToggleUwu refuses to change a locked player.
     */
    private Set<String> lockedPlayers = new HashSet<>();
    private final Random random = new Random();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Cached so uwuify can read settings on every call; reload replaces it.
        config = getConfig();
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("UwuifyPlugin enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("UwuifyPlugin disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for an unmatched name makes Bukkit show the command's usage text.
        switch (command.getName().toLowerCase()) {
            case "uwu":
                if (args.length == 0) {
                    sender.sendMessage(ChatColor.RED + "Usage: /uwu <message>");
                    return true;
                }
                String message = String.join(" ", args);
                // Only the sender sees the result; nothing is broadcast.
                sender.sendMessage(ChatColor.LIGHT_PURPLE + uwuify(message));
                return true;

            case "toggleuwu":
                return handleToggleUwu(sender, args);

            case "globaluwu":
                if (!sender.hasPermission("uwu.global")) {
                    sender.sendMessage(ChatColor.RED + "No permission");
                    return true;
                }
                globalUwu = !globalUwu;
                sender.sendMessage(ChatColor.GREEN + "Global uwu mode " + (globalUwu ? "ON" : "OFF"));
                return true;

            case "reload":
                if (!sender.hasPermission("uwu.reload")) {
                    sender.sendMessage(ChatColor.RED + "No permission");
                    return true;
                }
                reloadConfig();
                config = getConfig();
                sender.sendMessage(ChatColor.GREEN + "Configuration reloaded!");
                return true;

            case "listuwu":
                if (!sender.hasPermission("uwu.toggle.others")) {
                    sender.sendMessage(ChatColor.RED + "No permission");
                    return true;
                }
                // UUIDs of players who are offline map to "Unknown"; an empty set yields an empty
                // list after the colon.
                String list = uwuPlayers.stream()
                    .map(uuid -> {
                        Player p = Bukkit.getPlayer(UUID.fromString(uuid));
                        return p != null ? p.getName() : "Unknown";
                    })
                    .collect(Collectors.joining(", "));
                sender.sendMessage(ChatColor.GREEN + "Players in uwu mode: " + list);
                return true;

            case "admintoggleuwu":
                if (!sender.hasPermission("uwu.toggle.others")) {
                    sender.sendMessage(ChatColor.RED + "No permission");
                    return true;
                }
                if (args.length == 0) {
                    sender.sendMessage(ChatColor.RED + "Usage: /admintoggleuwu <player>");
                    return true;
                }
                Player target = Bukkit.getPlayer(args[0]);
                if (target == null) {
                    sender.sendMessage(ChatColor.RED + "Player not found.");
                    return true;
                }
                String uuid = target.getUniqueId().toString();
                // The command works as a toggle on the lock. Unlocking leaves the player in
                // uwuPlayers, so they stay in uwu mode until they toggle it off themselves.
                if (lockedPlayers.contains(uuid)) {
                    lockedPlayers.remove(uuid);
                    sender.sendMessage(ChatColor.GREEN + target.getName() + " is now unlocked from uwu mode.");
                    target.sendMessage(ChatColor.LIGHT_PURPLE + "An admin has unlocked your uwu mode!");
                } else {
                    uwuPlayers.add(uuid);
                    lockedPlayers.add(uuid);
                    sender.sendMessage(ChatColor.GREEN + target.getName() + " is now in locked uwu mode.");
                    target.sendMessage(ChatColor.LIGHT_PURPLE + "You have been put in locked uwu mode by an admin!");
                }
                return true;

            default:
                return false;
        }
    }

    private boolean handleToggleUwu(CommandSender sender, String[] args) {
        Player target;

        // Giving no argument targets the sender only when the sender is a player; the console then
        // gets the usage message.
        if (args.length == 0 && sender instanceof Player) {
            target = (Player) sender;
        } else if (args.length > 0) {
            if (!sender.hasPermission("uwu.toggle.others")) {
                sender.sendMessage(ChatColor.RED + "No permission");
                return true;
            }
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found");
                return true;
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Usage: /toggleuwu <player>");
            return true;
        }

        // A locked target blocks the toggle in both directions, even for a sender with
        // uwu.toggle.others.
        if (lockedPlayers.contains(target.getUniqueId().toString())) {
            sender.sendMessage(ChatColor.RED + target.getName() + " is in locked uwu mode and cannot toggle it off.");
            return true;
        }

        String uuid = target.getUniqueId().toString();
        if (uwuPlayers.contains(uuid)) {
            uwuPlayers.remove(uuid);
            sender.sendMessage(ChatColor.GREEN + target.getName() + " is no longer in uwu mode.");
        } else {
            uwuPlayers.add(uuid);
            sender.sendMessage(ChatColor.GREEN + target.getName() + " is now in uwu mode.");
        }
        return true;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (globalUwu || uwuPlayers.contains(player.getUniqueId().toString())) {
            event.setMessage(uwuify(event.getMessage()));
        }
    }

    /**
     * Transforms text in four steps: random stutter, config replacements, a random suffix, then
     * removal of control characters.
     */
    private String uwuify(String text) {
        // The default of 0.2 applies when the key is absent. Because nextDouble falls in [0,1), a
        // chance of 0 never stutters and a chance of 1 or more always does.
        double stutterChance = config.getDouble("stutter-chance", 0.2);
        // Consecutive spaces produce empty words, which are skipped and then rejoined, so the
        // original spacing is kept.
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            if (!words[i].isEmpty() && random.nextDouble() < stutterChance) {
                char first = words[i].charAt(0);
                if (Character.isLetter(first)) {
                    // For example, "hello" becomes "h-hello". Words that start with a digit or
                    // symbol are left unchanged.
                    words[i] = first + "-" + words[i];
                }
            }
        }
        text = String.join(" ", words);

        for (String entry : config.getStringList("text-replace")) {
            // Each entry has the form "pattern@replacement", split at the first @ only. Entries
            // without an @ are ignored. The pattern is a regex, so "r@w" turns "world" into
            // "wowld".
            String[] parts = entry.split("@", 2);
            if (parts.length == 2) {
                text = text.replaceAll(parts[0], parts[1]);
            }
        }

        String[] suffixes = config.getStringList("suffixes").toArray(new String[0]);
        if (suffixes.length > 0) {
            text += " " + suffixes[random.nextInt(suffixes.length)];
        }

        // Strips all Unicode "other" characters, including control and format characters, from the
        // finished text, the suffix and any replacements included.
        text = text.replaceAll("\\p{C}", "");
        return text;
    }
}
