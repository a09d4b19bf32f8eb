// Stand-in for a Minecraft server running Bukkit (no registry serves the Bukkit API, and the game
// is a host program that is not rebuilt): started in a folder, it loads every jar in plugins/ by
// its plugin.yml, runs 20 ticks a second and takes console lines from standard input. What players
// are told is printed as "[Name] text"; the README lists the console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> nodes = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("Console", message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder.getAbsoluteFile();
        this.out = out;
        this.logger = newLogger("Server");
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File(System.getProperty("user.dir")), System.out);
        server.start();
        Thread ticks = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                server.tick();
            }
        });
        ticks.setDaemon(true);
        ticks.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = in.readLine();
        while (line != null && server.console(line)) {
            line = in.readLine();
        }
        server.stop();
    }

    /** Loads every jar in plugins/, in name order, then enables them. */
    public synchronized void start() {
        // The depend and softdepend entries of plugin.yml do not change the load order here,
        // unlike Bukkit, and jars waiting in plugins/update/ are not moved over the old ones at
        // startup, as Bukkit does.
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                load(jar);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load " + jar.getName(), e);
            }
        }
        // Plug-ins get no onLoad call before onEnable, which Bukkit makes for each plug-in as it
        // loads it.
        for (JavaPlugin plugin : plugins) {
            logger.info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error while enabling " + plugin.getDescription().getName(), e);
            }
        }
        log("Done. Type a console line, or stop.");
    }

    private void load(File jar) throws Exception {
        PluginDescriptionFile description;
        try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
            description = new PluginDescriptionFile(in);
        }
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), jar);
        for (String name : description.getCommands()) {
            commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name));
        }
        plugins.add(plugin);
    }

    public synchronized void stop() {
        // Plug-ins are disabled in load order, and their scheduled tasks and listeners stay in
        // place, whereas Bukkit disables in reverse order, cancels each plug-in's tasks and
        // unregisters its listeners.
        for (JavaPlugin plugin : plugins) {
            logger.info("Disabling " + plugin.getDescription().getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error while disabling " + plugin.getDescription().getName(), e);
            }
        }
    }

    public synchronized void tick() {
        scheduler.tick();
    }

    /** Handles one console line; false once the line is stop. */
    public synchronized boolean console(String line) {
        String[] words = line.trim().split("\\s+");
        String name = words[0].toLowerCase(Locale.ROOT);
        try {
            if (players.containsKey(name) && words.length > 1) {
                act(players.get(name), words, line.trim().substring(words[0].length()).trim());
            } else if (name.equals("stop")) {
                return false;
            } else if (name.equals("join")) {
                join(words[1]);
            } else if (name.equals("op") || name.equals("deop")) {
                if (name.equals("op") ? ops.add(key(words[1])) : ops.remove(key(words[1]))) {
                    log(words[1] + (name.equals("op") ? " is now an operator" : " is no longer an operator"));
                }
            } else if (name.equals("perm")) {
                nodes.computeIfAbsent(key(words[1]), k -> new HashSet<>()).add(words[2]);
                log(words[1] + " now has " + words[2]);
            } else if (name.equals("block")) {
                Material type = Material.valueOf(words[4].toUpperCase(Locale.ROOT));
                blockAt(words, 1).setType(type);
                log("The block at " + words[1] + " " + words[2] + " " + words[3] + " is now " + type);
            } else if (!name.isEmpty()) {
                dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            log("Cannot do \"" + line.trim() + "\": " + e);
        }
        return true;
    }

    private void join(String name) {
        if (!players.containsKey(key(name))) {
            Player player = new Player(name, new Location(world, 0.5, 64, 0.5));
            players.put(key(name), player);
            log(name + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
    }

    /** What a player does: the action words, or else a command that the player types. */
    private void act(Player player, String[] words, String rest) {
        switch (words[1].toLowerCase(Locale.ROOT)) {
            case "hold":
                player.setHeldSlot(Integer.parseInt(words[2]));
                break;
            case "sneak":
            case "unsneak":
                player.setSneaking(words[1].equalsIgnoreCase("sneak"));
                break;
            case "look":
                player.teleport(new Location(world, Integer.parseInt(words[2]) - 1.5, Integer.parseInt(words[3]), Integer.parseInt(words[4]) + 0.5));
                break;
            case "place":
                place(player, blockAt(words, 2));
                break;
            case "break":
                BlockBreakEvent breaking = new BlockBreakEvent(blockAt(words, 2), player);
                pluginManager.callEvent(breaking);
                if (!breaking.isCancelled()) {
                    breaking.getBlock().setType(Material.AIR);
                    log(player.getName() + " broke the block at " + breaking.getBlock().getLocation().toVector());
                }
                break;
            case "right":
            case "left":
                Action action = words[1].equalsIgnoreCase("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
                pluginManager.callEvent(new PlayerInteractEvent(player, action, blockAt(words, 2)));
                break;
            case "click":
                click(player, Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
                break;
            case "close":
                player.closeInventory();
                break;
            case "inv":
                list(player.getName() + "'s inventory:", player.getInventory());
                break;
            case "view":
                list(player.getName() + "'s view: " + ChatColor.stripColor(player.getOpenInventory().getTitle()), player.getOpenInventory());
                break;
            default:
                dispatchCommand(player, rest);
        }
    }

    private void place(Player player, Block block) {
        ItemStack hand = player.getItemInHand();
        if (hand.getType() == Material.AIR) {
            log(player.getName() + " holds nothing to place");
            return;
        }
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.setType(hand.getType());
            log(player.getName() + " placed " + hand.getType() + " at " + block.getLocation().toVector());
            if (hand.getAmount() == 1) {
                player.getInventory().removeItem(hand);
            } else {
                hand.setAmount(hand.getAmount() - 1);
            }
        }
    }

    /** Slots past the open view's last are the player's own inventory, numbered from 0 below it. */
    private void click(Player player, int slot, ClickType type) {
        Inventory view = player.getOpenInventory();
        Inventory clicked = slot < view.getSize() ? view : player.getInventory();
        int index = clicked == view ? slot : slot - view.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, view, clicked, index, type);
        pluginManager.callEvent(event);
        ItemStack item = clicked.getItem(index);
        if (event.isCancelled() || item == null) {
            return;
        }
        clicked.setItem(index, null);
        if (clicked != view && (type == ClickType.SHIFT_LEFT || type == ClickType.SHIFT_RIGHT)) {
            view.addItem(item);
            log(player.getName() + " moved " + item + " into the view");
        } else {
            log(player.getName() + " took " + item + " out");
        }
    }

    private void list(String heading, Inventory inventory) {
        log(heading);
        for (String line : inventory.describe()) {
            log("  " + line);
        }
    }

    private Block blockAt(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /** Runs a command line as the sender; a command that no plug-in owns is answered as unknown. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(key(words[0]));
        if (command == null) {
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error while running /" + commandLine, e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public boolean hasPermission(String player, String node) {
        return ops.contains(key(player)) || nodes.getOrDefault(key(player), Set.of()).contains(node);
    }

    /** Prints a message that someone receives, line by line, without its colour codes. */
    public void print(String receiver, String message) {
        for (String line : ChatColor.stripColor(message).split("\n")) {
            out.println("[" + receiver + "] " + line);
        }
    }

    /** Prints a line of the server's own. */
    public void log(String line) {
        out.println(line);
    }

    /**
     * Returns nothing, where Bukkit's broadcastMessage returns the number of receivers; here the
     * message is printed once, whoever is online.
     */
    public void broadcastMessage(String message) {
        print("Broadcast", message);
    }

    public Logger newLogger(String name) {
        Logger created = Logger.getAnonymousLogger();
        created.setUseParentHandlers(false);
        created.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // The raw message is printed, so {0}-style parameters are not filled in, unlike a
                // logger whose formatter fills them.
                out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return created;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /**
     * Only an exact, case-insensitive name matches, where Bukkit's getPlayer(String) falls back to
     * the best prefix match among online players.
     */
    public Player getPlayer(String name) {
        return players.get(key(name));
    }

    public PluginCommand getCommand(String name) {
        return commands.get(key(name));
    }

    public JavaPlugin getPlugin(Class<?> type) {
        for (JavaPlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }
}
