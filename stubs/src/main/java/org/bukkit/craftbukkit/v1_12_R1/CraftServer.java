/*
 * Stand-in for the Minecraft server (v1_12_R1): loads plug-in jars or folders, runs their commands
 * and events, and takes console lines from standard input. Everything that reaches a player or the
 * console is printed, prefixed by whom it reached.
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server, PluginManager {

    /** Every line printed, in order. */
    public final List<String> output = new ArrayList<>();

    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            print(getName(), message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server whose plug-ins keep their data under folder/plugins. */
    public CraftServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print(record.getLoggerName(), record.getMessage());
            }

            public void flush() {}

            public void close() {}
        });
    }

    /** Runs the server in the current folder with the plug-in jars or folders given. */
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        for (String plugin : args) {
            server.load(new File(plugin));
        }
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.line(line.trim());
            }
        }
        server.stop();
    }

    public void print(String who, String message) {
        String line = "[" + who + "] " + ChatColor.stripColor(message);
        System.out.println(line);
        output.add(line);
    }

    /** Loads a plug-in from its jar or folder, with the commands and permissions of its plugin.yml. */
    public JavaPlugin load(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IOException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader);
        // A later plug-in's command of the same name replaces the earlier one here, and names are
        // kept as plugin.yml spells them, while Bukkit lowercases them, keeps the first and
        // reaches a later one only as plugin:name.
        description.getCommands().forEach((name, settings) -> commands.put(name,
                new PluginCommand(plugin, settings == null ? null : (String) settings.get("permission"))));
        description.getPermissions().forEach((name, settings) -> {
            // Only a default of true is honoured, and ops hold every permission, even one
            // defaulted to false; Bukkit also honours the op and not op defaults and grants ops
            // nothing defaulted to false.
            if (settings != null && Boolean.TRUE.equals(settings.get("default"))) {
                defaultPermissions.add(name);
            }
        });
        plugins.add(plugin);
        return plugin;
    }

    /** Enables the loaded plug-ins, those that soft-depend on another loaded one last. */
    public void enable() {
        List<String> loaded = new ArrayList<>();
        plugins.forEach(plugin -> loaded.add(plugin.getDescription().getName()));
        // One level only: any plug-in that soft-depends on a loaded one goes after the others, so
        // a chain among those keeps load order, unlike Bukkit's full dependency ordering.
        plugins.sort(Comparator.comparing(plugin -> !Collections.disjoint(plugin.getDescription().getSoftDepend(), loaded)));
        for (JavaPlugin plugin : plugins) {
            print("Server", "Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable ex) {
                ex.printStackTrace();
                print("Server", "Error occurred while enabling " + plugin.getDescription().getName());
            }
        }
    }

    /** Disables the plug-ins, the last enabled first, so that they save. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disablePlugin(plugins.get(i));
        }
    }

    /** Takes one console line, and returns what it printed. */
    public List<String> line(String line) {
        int start = output.size();
        String[] words = line.split(" ", 3);
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 ? words[2] : "world");
        } else if (words[0].equals("quit") && words.length > 1) {
            players.remove(words[1].toLowerCase());
            print("Server", words[1] + " left");
        } else if (words[0].equals("op") && words.length > 1) {
            ops.add(words[1].toLowerCase());
            print("Server", "Made " + words[1] + " a server operator");
        } else if (words.length > 1 && words[1].startsWith("/") && getPlayerExact(words[0]) != null) {
            dispatchCommand(getPlayerExact(words[0]), line.substring(words[0].length() + 2));
        } else {
            print("Server", "Unknown console line: " + line);
        }
        return new ArrayList<>(output.subList(start, output.size()));
    }

    /** A player joins, standing on the ground of the named world, and PlayerJoinEvent is fired. */
    public CraftPlayer join(String name, String world) {
        print("Server", name + " joined " + world);
        CraftPlayer player = new CraftPlayer(this, name, new Location(getWorld(world), 0, World.GROUND, 0));
        players.put(name.toLowerCase(), player);
        names.put(player.getUniqueId(), name);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return player;
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** Ops hold every permission, other players those that a plugin.yml gives by default. */
    public boolean hasPermission(String name, String permission) {
        return ops.contains(name.toLowerCase()) || defaultPermissions.contains(permission);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Runs a plug-in command after its permission check; any other command is only printed. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        // An unknown command is only printed, unlike Bukkit, which sends the sender an
        // unknown-command message.
        if (command == null) {
            print(sender.getName(), "ran /" + commandLine);
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(command.getPermissionMessage() != null ? command.getPermissionMessage() : "You may not run /" + words[0]);
            return false;
        }
        // A disabled plug-in's command gets a message and false here, where Bukkit throws a
        // CommandException.
        if (!command.getPlugin().isEnabled() || command.getExecutor() == null) {
            sender.sendMessage("/" + words[0] + " cannot run: its plug-in is disabled");
            return false;
        }
        // Executor exceptions are caught and a false result sends no usage message, unlike Bukkit,
        // which wraps the exception in a CommandException and shows the command's usage.
        try {
            return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            sender.sendMessage("An internal error occurred while running /" + words[0]);
            return false;
        }
    }

    /** Sends the message to every player and to the console. */
    @Override
    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    /**
     * Exact, case-insensitive names only, unlike Bukkit, which falls back to the shortest online
     * name starting with the text.
     */
    @Override
    public Player getPlayer(String name) {
        return getPlayerExact(name);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return getPlayerExact(names.getOrDefault(uuid, ""));
    }

    @Override
    public CraftPlayer getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    /** The player with this UUID; the name is known once they have joined. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        // Always a new object, never the online player, unlike Bukkit, which returns the Player
        // while they are online.
        return new OfflinePlayer() {
            public String getName() {
                return names.get(uuid);
            }

            public UUID getUniqueId() {
                return uuid;
            }
        };
    }

    @Override
    public JavaPlugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getDescription().getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        JavaPlugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void disablePlugin(JavaPlugin plugin) {
        // Handlers stay registered after this, so a disabled plug-in still hears joins, unlike
        // Bukkit, which unregisters its listeners.
        try {
            plugin.setEnabled(false);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /** Registers the listener's @EventHandler methods, kept in priority order. */
    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument and ignoreCancelled are ignored and a disabled plug-in may register,
        // unlike Bukkit, which throws for a plug-in that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new AbstractMap.SimpleEntry<>(method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }
}
