/*
 * Handles the plugin's crate command by branching first on how many arguments were given and then
 * on the first argument, matched case-insensitively. Each branch reads the shared permissions and
 * language configurations from FileManager, checks the sender's permission node, and validates its
 * inputs: the crate file path, the block being looked at, the target player or the numeric amount.
 * It then hands the work to Crates, VCrates, Locations, CCUtils or VirtualCurrency. Outgoing
 * messages have their placeholders replaced and their '&' colour codes translated before they are
 * sent. Unknown subcommands and unsupported argument counts fall back to the first help page.
 */
package buy.ultraverse.CustomCrates;

import buy.ultraverse.CustomCrates.Utils.CCUtils;
import buy.ultraverse.CustomCrates.Utils.CrateUtils;
import buy.ultraverse.CustomCrates.Utils.VirtualCurrency;

import net.gravitydevelopment.updater.Updater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;

/**
 * Bukkit command executor for the crate command. It keeps no fields, so each call to onCommand
 * reads everything it needs from FileManager and the crate singletons.
 */
public class CrateCommand implements CommandExecutor {

    /**
     * Turns '&'-prefixed colour codes into the codes Minecraft renders, so "&cHi" shows as red
     * "Hi". Almost every outgoing message passes through here.
     */
    private String cc(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Puts the raw PREFIX from the language file in place of "%prefix%" before colouring, so any
     * colour codes inside the prefix are translated together with the message. The language file
     * is fetched again on every call. The string passed in must not be null, so the language key
     * being read has to exist.
     */
    private String placehold(String string) {
        string = string.replace("%prefix%", FileManager.getInstance().getFile("language").getString("PREFIX"));
        return cc(string);
    }

    private String getCustomCratesHelpMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append("&b&m--------------------------------------------------------------------\n");
        builder.append("&b/customcrates\n");
        builder.append("&b/customcrates info &8- &7Shows you information about the plugin\n");
        builder.append("&b/customcrates update &8- &7Allows you to update the plugin from one command.\n");
        builder.append("&b/customcrates list &8- &7Shows you the crate list\n");
        builder.append("&b/customcrates give <player> <cratename> <amount> &8- &7Gives you a crate key for that crate\n");
        builder.append("&b/customcrates vgive <player> <cratename> <amount> &8- &7Gives you a virtual key\n");
        builder.append("&b/customcrates giveall <cratename> <amount> &8- &7Gives everyone on the server a crate key\n");
        builder.append("&b/customcrates crate <cratename> &8- &7Gives you a crate for you to place\n");
        builder.append("&b/customcrates vcrate <cratename> &8- &7Gives you a virtual crate for you to place\n");
        builder.append("&b/customcrates preview <cratename> &8- &7Previews prizes in a crate\n");
        builder.append("&b/customcrates create <cratename> &8- &7Allows you to create a crate\n");
        builder.append("&b/customcrates vcreate <cratename> &8- &7Allows you to create a virtual crate\n");
        builder.append("&b/customcrates set <cratename> &8- &7Sets a crate location without physical item\n");
        builder.append("&b/customcrates remove &8- &7Removes a crate location without physical item\n");
        builder.append("&b&m--------------------------------------------------------------------");
        return cc(builder.toString());
    }

    /**
     * Builds help page 2. Its lines are joined with "\n", so a single sendMessage shows several
     * chat lines.
     */
    private String getHelpMessage2() {
        StringBuilder builder = new StringBuilder();
        builder.append("&7&m--------------------------------------------------------------------\n");
        builder.append("&c/CC giveall &a<cratename> <amount> &8- &7Gives everyone on the server a crate key.\n");
        builder.append("&c/CC vgiveall &a<cratename> <amount> &8- &7Gives everyone on the server a virtual key.\n");
        builder.append("&c/CC crate &a<cratename> &8- &7Gives you a crate for you to place.\n");
        builder.append("&c/CC vcrate &a<cratename> &8- &7Gives you a virtual crate for you to place.\n");
        builder.append("&c/CC preview &a<cratename> &8- &7Previews prizes in a crate.\n");
        builder.append("&c/CC open &a<cratename> &8- &7Opens a crate without a key.\n");
        builder.append("&7&m--------------------------------------------------------------------");
        return cc(builder.toString());
    }

    /**
     * Builds help page 3, which covers creating crate templates and setting or removing crate
     * locations.
     */
    private String getHelpMessage3() {
        StringBuilder builder = new StringBuilder();
        builder.append("&7&m--------------------------------------------------------------------\n");
        builder.append("&c/CC create &a<cratename> &8- &7Creates a template for a new crate.\n");
        builder.append("&c/CC vcreate &a<cratename> &8- &7Creates a template for a new virtual crate.\n");
        builder.append("&c/CC set <cratename> &8- &7Set a crate at the location you are looking at. &7(&4&lNot recommened&7)\n");
        builder.append("&c/CC remove <cratename> &8- &7Remove the crate at the location you are looking at.\n");
        builder.append("&7&m--------------------------------------------------------------------");
        return cc(builder.toString());
    }

    /**
     * Builds help page 1. It also serves as the fallback for unknown subcommands, unsupported
     * argument counts and out-of-range page numbers.
     */
    private String getHelpMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append("&7&m--------------------------------------------------------------------\n");
        builder.append("&c/CC help <page number> &8- &7Go through all the help pages 1-3.\n");
        builder.append("&c/CC info &8- &7Shows you information about the plugin.\n");
        builder.append("&c/CC update &8- &7Allows you to update the plugin with one command.\n");
        builder.append("&c/CC list &8- &7Shows a list of avalible crates.\n");
        builder.append("&c/CC give &a<player> <cratename> <amount> &8- &7Gives the player a crate key for the specified amount.\n");
        builder.append("&c/CC vgive &a<player> <cratename> <amount> &8- &7Gives the player a virtual key.\n");
        builder.append("&7&m--------------------------------------------------------------------");
        return cc(builder.toString());
    }

    /**
     * Works only by trying Integer.parseInt and throwing the value away. Signed values such as
     * "-3" pass. Decimals like "2.5" and values beyond the int range such as "3000000000" throw
     * NumberFormatException and return false. Callers parse the string again once this check
     * succeeds.
     */
    private boolean isInt(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Walks the blocks along the entity's line of sight, up to range blocks away, and returns the
     * first block whose type is not Material.AIR. Any other type, liquids included, ends the walk.
     * It returns null when every block within range is air.
     */
    private final Block getTargetBlock(LivingEntity e, int range) {
        BlockIterator bit = new BlockIterator(e, range);
        while (bit.hasNext()) {
            Block next = bit.next();
            if (next != null && next.getType() != Material.AIR) {
                return next;
            }
        }
        return null;
    }

    /**
     * Each branch checks its permission before acting and returns true afterwards. Returning true
     * means Bukkit never prints the command's usage text; a wrong call shows a help page or a
     * language message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Permission nodes are looked up by key in the permissions file. A check such as
        // COMMAND.HELP therefore tests whatever node string that file maps to the key.
        FileConfiguration permission = FileManager.getInstance().getFile("permissions");
        FileConfiguration language = FileManager.getInstance().getFile("language");
        // Only the raw prefix is substituted here. The colour codes are translated later, when the
        // message goes through cc.
        String noPermission = language.getString("NO_PERMISSION").replace("%prefix%", language.getString("PREFIX"));
        // This prefix is already coloured. It is then joined into strings that pass through cc a
        // second time.
        String prefix = cc(language.getString("PREFIX"));
        // With no arguments, the command shows a banner with the plugin name and version taken
        // from the plugin description, and points to the help command.
        if (args.length == 0) {
            if (!sender.hasPermission(permission.getString("COMMAND.HELP"))) {
                sender.sendMessage(cc(noPermission));
                return true;
            }
            sender.sendMessage(cc("&7&m--------------------------------------------------------------------"));
            sender.sendMessage(cc(prefix + " &7You are using &c" + Core.getInstance()
                    .getDescription()
                    .getName()
                    + " &7version &c"
                    + Core.getInstance()
                            .getDescription()
                            .getVersion()
                    + " &7by, &cExampleDev&7."));
            sender.sendMessage(cc("&7Commands: &c/cc help"));
            sender.sendMessage(cc("&7&m--------------------------------------------------------------------"));
            return true;
        }
        // Subcommands that take no parameters: remove, info, update and list.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("remove")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(cc("&4Only players in-game can use this command."));
                    return true;
                }
                // The cast is safe because of the instanceof check above. The remove branch needs
                // a Player, since it works from the player's line of sight.
                Player player = (Player) sender;
                if (!player.hasPermission(permission.getString("COMMAND.REMOVE"))) {
                    player.sendMessage(cc(noPermission));
                    return true;
                }
                // Each call to getTargetBlock traces the line of sight again. These calls run one
                // after another in the same tick, so they return the same block.
                if (getTargetBlock(player, 5) == null) {
                    player.sendMessage(placehold(language.getString("INVALID BLOCK")));
                    return true;
                }

                // Removes the location of a crate or a virtual crate. Any other block gets the
                // INVALID VCRATE message.
                if (new CrateUtils(getTargetBlock(player, 5).getLocation()).isCrate() || new CrateUtils(getTargetBlock(player, 5).getLocation()).isVirtualCrate()) {
                    // CrateUtils wraps the block's location, and its crate type and crate ID form
                    // the key under which Locations stores the registration. The same message,
                    // VCRATE_BROKEN, is sent for physical and virtual crates.
                    CrateUtils utils = new CrateUtils(getTargetBlock(player, 5).getLocation());
                    Locations.getInstance().deleteCrateLocation(utils.getCrateType(), utils.getCrateID());
                    player.sendMessage(placehold(language.getString("VCRATE_BROKEN")));
                } else {
                    player.sendMessage(placehold(language.getString("INVALID VCRATE")));
                }
                return true;

            } else if (args[0].equalsIgnoreCase("info")) {
                // Author and version come from the plugin description. The description lines are
                // fixed text.
                if (!sender.hasPermission(permission.getString("COMMAND.INFO"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                sender.sendMessage(cc(prefix + " &7Plugin information"));
                sender.sendMessage(cc("&cAuthor&8: &7" + Core.getInstance().getDescription().getAuthors()));
                sender.sendMessage(cc("&cVersion&8: &7" + Core.getInstance().getDescription().getVersion()));
                sender.sendMessage(cc("&cDescription&8: &7This is a fully customizable plugin this"));
                sender.sendMessage(cc("&7plugin includes CSGO style crates and easy to configure files"));
                return true;
            } else if (args[0].equalsIgnoreCase("update")) {
                if (!sender.hasPermission(permission.getString("COMMAND.UPDATE"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                // The Updater is built with the plugin, the updater file from Core, the DEFAULT
                // update type and true as its last argument. Its result is read straight away.
                Updater updater = new Updater(Core.getPlugin(Core.class), 102527, Core.getInstance().getUpdaterFile(), Updater.UpdateType.DEFAULT, true);
                // Only SUCCESS counts as an update. Any other result falls through to the
                // up-to-date message.
                if (updater.getResult().equals(Updater.UpdateResult.SUCCESS)) {
                    // "%version%" is replaced after placehold has run, using the name of the
                    // latest release the Updater reports.
                    sender.sendMessage(placehold(language.getString("PLUGIN UPDATED")).replace("%version%", updater.getLatestName()));
                    return true;
                }
                sender.sendMessage(placehold(language.getString("PLUGIN IS UP TO DATE")));
                return true;
            } else if (args[0].equalsIgnoreCase("list")) {
                if (!sender.hasPermission(permission.getString("COMMAND.LIST"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                // When no physical crates are configured, the command sends NO CRATES and stops
                // here, before the virtual list is checked.
                if (Crates.getInstance().getCrateConfigurations().isEmpty()) {
                    sender.sendMessage(placehold(language.getString("NO CRATES")));
                    return true;
                }
                sender.sendMessage(cc(prefix + "&7Crates:"));
                for (FileConfiguration c : Crates.getInstance().getCrateConfigurations()) {
                    // Each crate is listed by the Crate.Type value in its own configuration.
                    sender.sendMessage(cc("&7- &c" + c.getString("Crate.Type")));
                }
                // Virtual crates are listed only after the physical list has been printed.
                if (VCrates.getInstance().getCrateConfigurations().isEmpty()) {
                    sender.sendMessage(cc("&cThere are no virtual crates"));
                    return true;
                }
                sender.sendMessage(cc("&7Virtual Crates:"));
                for (FileConfiguration c : VCrates.getInstance().getCrateConfigurations()) {
                    sender.sendMessage(cc("&7- &c" + c.getString("Crate.Type")));
                }
                return true;
            } else {
                sender.sendMessage(getHelpMessage());
                return true;
            }
        } else if (args.length == 2) {
            // Subcommands that take one parameter, usually a crate name.
            if (args[0].equalsIgnoreCase("help")) {
                if (!sender.hasPermission(permission.getString("COMMAND.HELP"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                // A page that is not a number, such as "/cc help two", shows page 1.
                if (!isInt(args[1])) {
                    sender.sendMessage(getHelpMessage());
                    return true;
                }
                int page = Integer.parseInt(args[1]);
                // Only pages 2 and 3 have their own text. Any other number, for example 0 or 7,
                // shows page 1.
                if (page == 2) {
                    sender.sendMessage(getHelpMessage2());
                    return true;
                } else if (page == 3) {
                    sender.sendMessage(getHelpMessage3());
                    return true;
                } else {
                    sender.sendMessage(getHelpMessage());
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("set")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(cc("&4Only players in-game can do this command."));
                    return true;
                }
                // Registering a location needs the player's line of sight, so console senders were
                // refused above.
                Player player = (Player) sender;
                if (!player.hasPermission(permission.getString("COMMAND.SET"))) {
                    player.sendMessage(cc(noPermission));
                    return true;
                }
                // A crate name becomes a FileManager path by adding "/Crates/" in front of it, so
                // "/cc set basic" checks "/Crates/basic".
                if (!FileManager.getInstance().exists("/Crates/" + args[1])) {
                    player.sendMessage(placehold(language.getString("INVALID CRATE")));
                    return true;
                }
                if (getTargetBlock(player, 5) == null) {
                    player.sendMessage(placehold(language.getString("INVALID BLOCK")));
                    return true;
                }
                // The block being looked at, within 5 blocks, must be a chest. Any other type gets
                // the same INVALID BLOCK message as looking at nothing.
                if (getTargetBlock(player, 5).getType() != Material.CHEST) {
                    player.sendMessage(placehold(language.getString("INVALID BLOCK")));
                    return true;
                }
                // A chest that is already registered as a crate is refused with CRATE EXISTS, so
                // the same spot is never registered twice.
                if (new CrateUtils(getTargetBlock(player, 5).getLocation()).isCrate()) {
                    player.sendMessage(cc(language.getString("CRATE EXISTS")));
                    return true;
                }
                // The crate name and the chest's location are passed to Locations together with
                // the flag false.
                Locations.getInstance().createCrateLocation(args[1], getTargetBlock(player, 5).getLocation(), false);
                player.sendMessage(cc(language.getString("LOCATION_SET").replace("%prefix%", prefix)));
                return true;
            } else if (args[0].equalsIgnoreCase("open")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(cc("&4Only players in-game can do this command."));
                    return true;
                }
                // Opening a crate needs a player to receive the result, so console senders were
                // refused above.
                Player player = (Player) sender;
                if (!player.hasPermission(permission.getString("COMMAND.OPEN"))) {
                    player.sendMessage(cc(noPermission));
                    return true;
                }
                if (!FileManager.getInstance().exists("/Crates/" + args[1])) {
                    player.sendMessage(cc(language.getString("INVALID CRATE")));
                    return true;
                }
                // CCUtils wraps the crate's configuration and opens the crate for the player
                // without checking for or using a key.
                new CCUtils(FileManager.getInstance().getFile("/Crates/" + args[1])).openCrate(player);
                return true;
            } else if (args[0].equalsIgnoreCase("preview")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(cc("&4Only players in-game can do this command."));
                    return true;
                }
                Player player = (Player) sender;
                if (!player.hasPermission(permission.getString("COMMAND.PREVIEW"))) {
                    player.sendMessage(cc(noPermission));
                    return true;
                }
                if (!FileManager.getInstance().exists("/Crates/" + args[1])) {
                    player.sendMessage(cc(language.getString("INVALID CRATE")));
                    return true;
                }
                // Shows the crate's prizes by the same route as open, but through openPreview.
                new CCUtils(FileManager.getInstance().getFile("/Crates/" + args[1])).openPreview(player);
                return true;
            } else if (args[0].equalsIgnoreCase("vcreate")) {
                // There is no Player check here, so the console can create virtual crate
                // templates.
                if (!sender.hasPermission(permission.getString("COMMAND.VCREATE"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                // Virtual crates live under "/Virtual/". An existing file with that name stops the
                // command before any template is written.
                if (FileManager.getInstance().exists("/Virtual/" + args[1])) {
                    sender.sendMessage(cc("&aThis crate already exists."));
                    return true;
                }
                // The template is created under the given name at "/Virtual/<name>".
                VCrates.getInstance().createTemplate(args[1], "/Virtual/" + args[1]);
                sender.sendMessage(cc("&aCreated the crate &6" + args[1]));
                return true;
            } else if (args[0].equalsIgnoreCase("create")) {
                // Like vcreate, this works from the console. The new configuration is written to
                // "/Crates/<name>".
                if (!sender.hasPermission(permission.getString("COMMAND.CREATE"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                if (FileManager.getInstance().exists("/Crates/" + args[1])) {
                    sender.sendMessage(placehold(language.getString("CRATE EXISTS")));
                    return true;
                }
                Crates.getInstance().createCrate(args[1], "/Crates/" + args[1]);
                // "%crate%" is filled with the name as typed, not with a value read back from the
                // new file.
                sender.sendMessage(placehold(language.getString("CRATE CREATED")).replace("%crate%", args[1]));
                return true;
            } else if (args[0].equalsIgnoreCase("vcrate")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(cc("&4Only players in-game can do this command."));
                    return true;
                }
                Player player = (Player) sender;
                if (!player.hasPermission(permission.getString("COMMAND.VCRATE"))) {
                    player.sendMessage(cc(noPermission));
                    return true;
                }
                if (!FileManager.getInstance().exists("/Virtual/" + args[1])) {
                    player.sendMessage(cc(language.getString("INVALID CRATE")));
                    return true;
                }
                // The crate item is built from the virtual configuration and added to the player's
                // inventory.
                player.getInventory().addItem(VCrates.getInstance().buildCrate("/Virtual/" + args[1]));
                // Virtual crates are named in the message by their "Crate.Display Name" key, while
                // physical crates use "Crate.Name".
                player.sendMessage(cc(language.getString("RECIEVED VCRATE").replace("%crate%", FileManager.getInstance().getFile("/Virtual/" + args[1]).getString("Crate.Display Name"))));
                return true;
            } else if (args[0].equalsIgnoreCase("crate")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(cc("&4Only players in-game can do this command."));
                    return true;
                }
                Player player = (Player) sender;
                if (!player.hasPermission(permission.getString("COMMAND.CRATE"))) {
                    player.sendMessage(cc(noPermission));
                    return true;
                }
                if (!FileManager.getInstance().exists("/Crates/" + args[1])) {
                    player.sendMessage(cc(language.getString("INVALID CRATE")));
                    return true;
                }
                // Gives a placeable physical crate item built from the crate's configuration.
                player.getInventory().addItem(Crates.getInstance().buildCrate("/Crates/" + args[1]));
                player.sendMessage(cc(language.getString("RECIEVED CRATE").replace("%crate%", FileManager.getInstance().getFile("/Crates/" + args[1]).getString("Crate.Name"))));
                return true;
            } else {
                sender.sendMessage(getHelpMessage());
                return true;
            }
        } else if (args.length == 3) {
            // Subcommands that take a crate name and an amount and act on every online player.
            if (args[0].equalsIgnoreCase("vgiveall")) {
                if (!sender.hasPermission(permission.getString("COMMAND.VGIVEALL"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                // Crate names are resolved under "/Crates/" here, and the crate's Crate.Type
                // chooses the VirtualCurrency balance.
                if (!FileManager.getInstance().exists("/Crates/" + args[1])) {
                    sender.sendMessage(cc(language.getString("INVALID VCRATE")));
                    return true;
                }
                // The amount must pass isInt, so "5" is accepted and "five" gets INVALID NUMBER.
                if (!isInt(args[2])) {
                    sender.sendMessage(cc(language.getString("INVALID NUMBER")));
                    return true;
                }
                // Only players online at this moment are covered. Each one gets the amount added
                // to the balance keyed by the crate's Crate.Type.
                for (Player pls : Bukkit.getOnlinePlayers()) {
                    new VirtualCurrency(FileManager.getInstance().getFile("/Crates/" + args[1]).getString("Crate.Type")).addCurrency(pls, Integer.parseInt(args[2]));
                    Bukkit.getLogger().info("T");
                    // Each player is named in their own message, because "%target%" is filled with
                    // that player's display name.
                    pls.sendMessage(cc(language.getString("RECEIVED VKEY").replace("%target%", pls.getDisplayName()).replace("%amount%", args[2]).replace("%crate%", FileManager.getInstance().getFile("/Crates/" + args[1]).getString("Crate.Name"))));
                }
                return true;
            } else if (args[0].equalsIgnoreCase("giveall")) {
                if (!sender.hasPermission(permission.getString("COMMAND.GIVEALL"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                if (!FileManager.getInstance().exists("/Crates/" + args[1])) {
                    sender.sendMessage(cc(language.getString("INVALID CRATE")));
                    return true;
                }
                if (!isInt(args[2])) {
                    sender.sendMessage(cc(language.getString("INVALID NUMBER")));
                    return true;
                }
                // A new key item is built for each player, with the parsed amount, and added to
                // that player's inventory.
                for (Player pls : Bukkit.getOnlinePlayers()) {
                    pls.getInventory().addItem(Crates.getInstance().buildKey("/Crates/" + args[1], Integer.parseInt(args[2])));
                    // "%player%" is filled with the receiving player's display name, and "%key%"
                    // with the crate's Key.Name.
                    pls.sendMessage(cc(language.getString("RECEIVED KEY").replace("%player%", pls.getDisplayName()).replace("%amount%", args[2]).replace("%key%", FileManager.getInstance().getFile("/Crates/" + args[1]).getString("Key.Name"))));
                }
                return true;
            } else {
                sender.sendMessage(getHelpMessage());
                return true;
            }
        } else if (args.length == 4) {
            if (args[0].equalsIgnoreCase("vgive")) {
                if (!sender.hasPermission(permission.getString("COMMAND.VGIVE"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                // args[2] is the crate name. It is checked before the amount and the player, so an
                // unknown crate is reported first.
                if (!FileManager.getInstance().exists("/Crates/" + args[2])) {
                    sender.sendMessage(cc(language.getString("INVALID VCRATE")));
                    return true;
                }
                if (!isInt(args[3])) {
                    sender.sendMessage(cc(language.getString("INVALID NUMBER")));
                    return true;
                }
                // Bukkit.getPlayer looks only among online players. It returns null when no online
                // player matches, which gets INVALID PLAYER.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(cc(language.getString("INVALID PLAYER")));
                    return true;
                }
                // The sender's message uses this parsed number, while the target's message uses
                // the raw text. For "007" the sender sees 7 and the target sees 007.
                int number = Integer.parseInt(args[3]);
                // The virtual key balance is chosen by the crate's Crate.Type, the same key that
                // vgiveall uses.
                new VirtualCurrency(FileManager.getInstance().getFile("/Crates/" + args[2]).getString("Crate.Type")).addCurrency(target, number);
                sender.sendMessage(cc(language.getString("GIVEN VKEY").replace("%target%", target.getDisplayName()).replace("%crate%", FileManager.getInstance().getFile("/Crates/" + args[2]).getString("Crate.Name")).replace("%amount%", "" + number)));
                target.sendMessage(cc(language.getString("RECEIVED VKEY").replace("%target%", target.getDisplayName()).replace("%amount%", args[3]).replace("%crate%", FileManager.getInstance().getFile("/Crates/" + args[2]).getString("Crate.Name"))));
                return true;
            } else if (args[0].equalsIgnoreCase("give")) {
                if (!sender.hasPermission(permission.getString("COMMAND.GIVE"))) {
                    sender.sendMessage(cc(noPermission));
                    return true;
                }
                if (!FileManager.getInstance().exists("/Crates/" + args[2])) {
                    sender.sendMessage(cc(language.getString("INVALID CRATE")));
                    return true;
                }
                if (!isInt(args[3])) {
                    sender.sendMessage(cc(language.getString("INVALID NUMBER")));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(cc(language.getString("INVALID PLAYER")));
                    return true;
                }
                // The key item is built with the parsed amount and added to the target's
                // inventory.
                target.getInventory().addItem(Crates.getInstance().buildKey("/Crates/" + args[2], Integer.parseInt(args[3])));
                sender.sendMessage(cc(language.getString("GIVEN KEY").replace("%target%", target.getDisplayName()).replace("%key%", FileManager.getInstance().getFile("/Crates/" + args[2]).getString("Key.Name"))));
                // A console sender has no display name, so the target's message shows "Console" as
                // the giver.
                if (!(sender instanceof Player)) {
                    target.sendMessage(cc(language.getString("RECEIVED KEY").replace("%amount%", args[3]).replace("%player%", "Console").replace("%key%", FileManager.getInstance().getFile("/Crates/" + args[2]).getString("Key.Name"))));
                    return true;
                }
                Player player = (Player) sender;
                // A player sender is named by their display name in the target's RECEIVED KEY
                // message.
                target.sendMessage(cc(language.getString("RECEIVED KEY").replace("%amount%", args[3]).replace("%player%", player.getDisplayName()).replace("%key%", FileManager.getInstance().getFile("/Crates/" + args[2]).getString("Key.Name"))));
                return true;
            } else {
                sender.sendMessage(getHelpMessage());
                return true;
            }
        } else {
            // Five or more arguments never match a subcommand and show help page 1.
            sender.sendMessage(getHelpMessage());
            return true;
        }
    }

}
