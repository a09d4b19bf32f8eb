/*
 * Runs a crate for one crate config: it draws weighted random prizes, animates a spin in a 27-slot
 * inventory, builds a preview of every prize, and hands out a win by broadcasting, messaging,
 * running console commands, logging and launching a firework. openCrate starts a repeating
 * scheduler task that redraws the centre prize each frame. When the timer runs out or the player
 * closes the view, the task awards the prize last shown. Per-player prize limits live in the
 * PrizeLog file, which saveLog increments and hasUsesLeft reads during each draw.
 */
package buy.ultraverse.CustomCrates.Utils;

import buy.ultraverse.CustomCrates.Core;
import buy.ultraverse.CustomCrates.FileManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class CCUtils {
    private FileConfiguration config;
    private Random random;
    /**
     * Maps each player with a spin running on this instance to its scheduler task id; openCrate
     * uses the presence of a key to tell a repeat call from a first one.
     */
    private HashMap<Player, Integer> spinTasks;

    public CCUtils(FileConfiguration f) {
        this.config = f;
        this.random = new Random();
        this.spinTasks = new HashMap<>();
    }

    private String cc(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Fetches a named config held by FileManager, such as language or PrizeLog.
     */
    private FileConfiguration getFile(String file) {
        return FileManager.getInstance().getFile(file);
    }

    public void broadcastMessage(Player player, Prize prize) {
        if (prize.isBroadcastWin()) {
            // PREFIX gets its own %player% and %prize% filled before it is spliced into
            // BROADCAST_WIN; placeHold then fills any placeholders left in the whole message.
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', placeHold(prize,player,getFile("language").getString("BROADCAST_WIN")
                    .replace("%prefix%", getFile("language").getString("PREFIX").replace("%player%", player.getDisplayName())
                    .replace("%prize%", prize.getName())))));
        }
    }

    public void saveLog(Player player, Prize prize) {
        if (prize.isSaveLog()) {
            FileConfiguration config = FileManager.getInstance().getFile("PrizeLog");
            // Wins are counted per player UUID and prize key, e.g. a third win of prize key 2
            // stores Amount 3 under Prize Log.<uuid>.2. A missing Amount reads as 0, so the first
            // win writes 1, and the file is saved on every win.
            String path = "Prize Log."+player.getUniqueId().toString();
            config.set(path+"."+prize.getRawName() + ".Name", prize.getName());
            config.set(path + "." +prize.getRawName() + ".Amount", config.getInt(path + "." + prize.getRawName() + ".Amount") + 1);
            FileManager.getInstance().save(config);
        }
    }

    public void playerMessage(Player player, Prize prize) {
        if (prize.isPlayerMessage()) {

            player.sendMessage(cc(placeHold(prize,player,getFile("language").getString("PLAYER_WIN").replace("%prefix%", getFile("language").getString("PREFIX")).replace("%prize%", prize.getName()))));
        }

    }

    /**
     * %player% gets the account name and %displayname% the display name, which may differ.
     */
    private String placeHold(Prize p, Player player, String s){
        s = s.replace("%player%", player.getName());
        s = s.replace("%prize%", p.getName());
        s = s.replace("%displayname%", player.getDisplayName());
        return s;

    }
    public void runCommands(Prize prize, Player player) {
        if (prize.getCommands().isEmpty()) return;
        for (String s : prize.getCommands()) {
            s = placeHold(prize,player,s);
            // Commands run as the console, so the winner's own permissions don't limit them.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),s);
        }
    }

    /**
     * Unlimited prizes always have uses left. A limited prize has uses while its logged Amount is
     * below its limit, e.g. limit 3 allows draws after 0, 1 or 2 logged wins, and a limit of 0
     * never allows one.
     */
    public boolean hasUsesLeft(Player player, Prize prize) {
        if (!prize.isSaveLog()) {
            return true;
        }
        if (getFile("PrizeLog").getInt("Prize Log." + player.getUniqueId() + "." + prize.getRawName() + ".Amount") < prize.getSaveAmount()) {
            return true;
        }
        return false;
    }


    public Prize randomPrize(Player player) {
        double max = 0;
        ArrayList<Prize> prizes = new ArrayList<Prize>();
        // A fresh Prize is built for every key under Crate.Prizes on each call; the key becomes
        // the raw name the prize log is keyed by.
        for (String key : config.getConfigurationSection("Crate.Prizes").getKeys(false)) {
            String path = "Crate.Prizes." + key + ".";
            prizes.add(new Prize(config.getStringList(path + "Commands"),config.getStringList(path+"Lore"),config.getString(path+"Name"),config.getBoolean(path+"Glow"),config.getBoolean(path+"Broadcast win"),config.getBoolean(path+"Player message"),config.getInt(path+"Item ID"),config.getInt(path+"Data"),config.getInt(path+"Item Amount"),config.getDouble(path+"Chance"), key, config.getBoolean(path+"Prize limited"), config.getInt(path+"Prize limit")));
        }
        // The highest chance scales the roll, so chances act as thresholds rather than
        // percentages.
        for (Prize p : prizes) {
            if (p.getChance() > max) max = p.getChance();
        }
        // Fixed symbols so the formatted number always parses back with Double.parseDouble
        DecimalFormat df = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Rolls a number in [0, max) and formats it to at most two decimals.
        String randomChanceNum = df.format(max * random.nextDouble());
        double chanceNum = Double.parseDouble(randomChanceNum);
        ArrayList<Prize> possibles = new ArrayList<Prize>();
        // Every prize whose chance is at least the roll is a candidate, and candidates are then
        // picked uniformly. Example: chances 10, 50 and 100 give max 100; a raw roll of 0.3 gives
        // 30.00, so the 50 and 100 prizes remain and each is taken half the time.
        for (Prize p : prizes) {
            double c = p.getChance();
            if (chanceNum <= c) {
                possibles.add(p);
            }
        }
        Prize prize = null;
        while (prize == null) {
            // If the drawn prize has no uses left, it is swapped for one more uniform draw from
            // the same candidates. Every branch assigns a prize, so the loop ends after one pass.
            if (possibles.size()>1) {
                int index = random.nextInt(possibles.size());
                prize = possibles.get(index);
                if (!hasUsesLeft(player,prize)) {
                    prize = possibles.get(random.nextInt(possibles.size()));
                }
            } else {
                // With a single candidate, the redraw can only return that same prize.
                prize = possibles.get(0);
                if (!hasUsesLeft(player,prize)) {
                    prize = possibles.get(random.nextInt(possibles.size()));
                }
            }
        }
        return prize;
    }




    public void fireWork(Player player) {
        // Does nothing unless Crate.Firework is present and true; the firework is a green star
        // with a blue fade at power 1.
        if (!config.contains("Crate.Firework")) {
            return;
        }
        if (config.getBoolean("Crate.Firework")) {
            Firework f = player.getWorld().spawn(player.getLocation(), Firework.class);
            FireworkMeta meta = f.getFireworkMeta();
            meta.addEffect(FireworkEffect.builder().flicker(true).trail(true).with(FireworkEffect.Type.STAR).withColor(Color.GREEN).withFade(Color.BLUE).build());
            meta.setPower(1);
            f.setFireworkMeta(meta);
        }
    }

    public void openPreview(Player player) {
        ArrayList<Prize> prizes = new ArrayList<Prize>();
        for (String key : config.getConfigurationSection("Crate.Prizes").getKeys(false)) {
            String path = "Crate.Prizes." + key;
            prizes.add(new Prize(config.getStringList(path + ".Commands"),config.getStringList(path+".Lore"),config.getString(path+".Name"),config.getBoolean(path+".Glow"),config.getBoolean(path+".Broadcast win"),config.getBoolean(path+".Player message"),config.getInt(path+".Item ID"),config.getInt(path+".Data"),config.getInt(path+".Item Amount"),config.getDouble(path+".Chance"), config.getString(path+".Type"),config.getBoolean(path+".Prize limited"), config.getInt(path+".Prize limit")));
        }
        // The preview is sized up to whole rows of nine by round, and addItem fills it with the
        // prizes in key order.
        Inventory inv = Bukkit.createInventory(null, round(prizes.size()), cc(config.getString("Crate.Title")));
        for (Prize prize : prizes) {
            inv.addItem(prize.getItem());
        }
        player.openInventory(inv);
    }

    /**
     * Rounds n up to the next multiple of nine, e.g. 10 prizes give 18 slots and 9 give 9.
     */
    private int round(int n) {
        return (n / 9 + (n % 9 == 0 ? 0 : 1)) * 9;
    }

    public void openCrate(Player player) {
        // A repeat call while this player's spin runs on this instance closes the crate view if
        // open, awards a fresh draw at once and cancels the spin task.
        if (spinTasks.containsKey(player)) {
            // Already spinning: hand out a prize right away and stop the spin
            if (player.getOpenInventory().getTitle().equals(cc(config.getString("Crate.Title")))) {
                player.closeInventory();
            }
            Prize prize = randomPrize(player);
            broadcastMessage(player,prize);
            playerMessage(player,prize);
            runCommands(prize,player);
            saveLog(player,prize);
            fireWork(player);
            Bukkit.getServer().getScheduler().cancelTask(spinTasks.get(player));
            spinTasks.remove(player);         
            return;
        }
        // The title is set from Crate.Title because the task below checks it each frame to tell
        // whether the player has closed the view.
        Inventory inv = Bukkit.createInventory(null, 27, cc(config.getString("Crate.Title")));
        player.openInventory(inv);
        // The task starts after 1 tick and repeats every 3 ticks; its id is stored so each ending
        // path can cancel it.
        spinTasks.put(player, Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(Core.getPlugin(Core.class), new Runnable() {
            // Frames left in the spin: Spin time times 6, e.g. Spin time 5 gives 30 frames of 3
            // ticks, 90 ticks, about 4.5 seconds at 20 ticks per second.
            private int i = config.getInt("Crate.Spin time") * 6;
            // Holds the prize shown in the centre slot, which is the one awarded when the spin
            // ends; it is null only if the view closes before the first frame.
            private Prize prize = null;
            @Override
            public void run() {
                // Closing the view ends the spin early and awards the prize on display.
                if (!player.getOpenInventory().getTitle().equalsIgnoreCase(cc(config.getString("Crate.Title")))) {
                    //They closed their inventory
                    if (prize == null){
                        prize = randomPrize(player);
                    }
                    broadcastMessage(player,prize);
                    playerMessage(player,prize);
                    runCommands(prize,player);
                    saveLog(player,prize);
                    fireWork(player);
                    Bukkit.getServer().getScheduler().cancelTask(spinTasks.get(player));
                    spinTasks.remove(player);
                    return;
                }

                // The timer ran out: the view is closed first, then the last displayed prize is
                // awarded.
                if (i == 0) {
                    if (player.getOpenInventory().getTitle().equals(cc(config.getString("Crate.Title")))) {
                        player.closeInventory();
                    }
                    if (prize == null){
                        prize = randomPrize(player);
                    }
                    broadcastMessage(player,prize);
                    playerMessage(player,prize);
                    saveLog(player,prize);
                    runCommands(prize,player);
                    fireWork(player);
                    Bukkit.getServer().getScheduler().cancelTask(spinTasks.get(player));
                    spinTasks.remove(player);
                    return;
                }
                // Each frame draws a new prize, with limits checked as usual, and repaints the
                // whole glass background before placing the prize in slot 13, the centre of the 27
                // slots.
                prize = randomPrize(player);
                setGlass(inv);
                inv.setItem(13, prize.getItem());
                i--;
            }
        }, 1L, 3L));
    }

    private void setGlass(Inventory inv) {
        int size = inv.getSize();
        for (int i = 0; i < size; i++) {
            // Each slot gets a pane whose damage value, the pane's colour, is picked at random
            // from 0 to 14.
            inv.setItem(i, makeItem(random.nextInt(15)));
        }
    }

    private ItemStack makeItem(int color) {
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) color);
        ItemMeta meta = item.getItemMeta();
        // A display name of a single space hides the pane's default name.
        meta.setDisplayName(" ");
        item.setItemMeta(meta);
        return item;
    }
}
