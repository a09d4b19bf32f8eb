package buy.ultraverse.CustomCrates.Events;

import buy.ultraverse.CustomCrates.Core;
import buy.ultraverse.CustomCrates.FileManager;

import net.gravitydevelopment.updater.Updater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells a player who may update the plugin, as they join, that a newer version is waiting.
 */
public class PlayerUpdaterJoin implements Listener {

	private Core core;

	public PlayerUpdaterJoin(Core core) {
		this.core = core;
		// Registers itself, so one construction is enough; a second one would send each message
		// twice.
		Bukkit.getServer().getPluginManager().registerEvents(this, core);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player player = e.getPlayer();
		// Players without the update permission return before any update check is made.
		if(!player.hasPermission(FileManager.getInstance().getFile("permissions").getString("COMMAND.UPDATE")))
			return;
		// Only checks; the download is left to /cc update.
		Updater updater = new Updater(core, 102527, core.getUpdaterFile(), Updater.UpdateType.NO_DOWNLOAD, false);
		if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', FileManager.getInstance().getFile("language").getString("PREFIX")
					+ "&aA new version is available: &c" + updater.getLatestName() + "&a. Run &c/cc update &ato install it."));
		}
	}
}
