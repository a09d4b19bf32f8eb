/*
 * Bukkit plugin entry point that sets up the crate plugin on enable and undoes its permission
 * registrations on disable. On enable it stores the static instance, prepares locations and the
 * glow effect, creates the listeners, and binds both command names to CrateCommand. It then
 * registers op-default permissions read from the "permissions" file and creates sample crates when
 * their folders are absent. On disable it reads the same file again and removes those permission
 * names.
 */
package buy.ultraverse.CustomCrates;

import buy.ultraverse.CustomCrates.Events.BlockBreak;
import buy.ultraverse.CustomCrates.Events.BlockInteract;
import buy.ultraverse.CustomCrates.Events.BlockPlace;
import buy.ultraverse.CustomCrates.Events.InventoryInteract;
import buy.ultraverse.CustomCrates.Events.PlayerUpdaterJoin;
import buy.ultraverse.CustomCrates.Utils.Glow;

import java.io.File;
import java.util.logging.Level;

import net.gravitydevelopment.updater.Updater;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {

	private static Core instance;
	private boolean spigotMode = true;

	@Override
	public void onEnable() {

		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		// The update check runs only when spigotMode is false; a successful download still needs a
		// server restart.
		if(!spigotMode) {
			Updater updater = new Updater(this, 102527, this.getFile(), Updater.UpdateType.DEFAULT, true);
			if (updater.getResult() == Updater.UpdateResult.SUCCESS) {
				this.getLogger().log(Level.SEVERE, "Please restart your server for update changes to take effect");
			}
		}
		// Assigned before Locations setup and the listeners, so any getInstance call they make
		// returns this plugin rather than null.
		instance = this;
		Locations.getInstance().setup();

		Glow glow = new Glow(97);
		glow.registerGlow();

		new PlayerUpdaterJoin(this);
		new InventoryInteract(this);
		new BlockInteract(this);
		new BlockPlace(this);
		new BlockBreak(this);

		getCommand("customcrates").setExecutor(new CrateCommand());
		getCommand("cc").setExecutor(new CrateCommand());

		// One try covers both sections: a missing section (null) or a permission name already
		// defined aborts all remaining registrations with only this generic log line.
		try
		{
			FileConfiguration config = FileManager.getInstance().getFile("permissions");

			// The keys are only labels; the string value stored under each key is the permission
			// node.
			for(String s : config.getConfigurationSection("COMMAND").getKeys(false))
			{
				Permission p = new Permission(config.getString("COMMAND." + s));
				p.setDefault(PermissionDefault.OP);
				Bukkit.getServer().getPluginManager().addPermission(p);
			}
			for(String s : config.getConfigurationSection("CRATE").getKeys(false))
			{
				Permission p = new Permission(config.getString("CRATE." + s));
				p.setDefault(PermissionDefault.OP);
				Bukkit.getServer().getPluginManager().addPermission(p);
			}
		}
		catch (Exception e)
		{
			getLogger().severe("CANNOT BIND PERMISSIONS");
		}

		// Samples are created only when the whole folder is missing, so deleting one sample crate
		// does not bring it back.
		if(!new File(this.getDataFolder(), "/Crates").exists()) {
			Crates.getInstance().createCrate("Default", "/Crates/Default");
			Crates.getInstance().createCrate("Example", "/Crates/Example");
		}
		if(!new File(this.getDataFolder(), "/Virtual").exists()) {
			VCrates.getInstance().createTemplate("Example", "/Virtual/Example");
		}
	}

	@Override
	public void onDisable() {
		try
		{
			FileConfiguration config = FileManager.getInstance().getFile("permissions");

			// Removes nodes by the values read now, so a permissions file edited while the server
			// runs leaves the old nodes registered.
			for(String s : config.getConfigurationSection("COMMAND").getKeys(false))
			{
				Bukkit.getServer().getPluginManager().removePermission(config.getString("COMMAND." + s));
			}
			for(String s : config.getConfigurationSection("CRATE").getKeys(false))
			{
				Bukkit.getServer().getPluginManager().removePermission(config.getString("CRATE." + s));
			}
		}
		catch (Exception e)
		{
			getLogger().severe("CANNOT CLOSE CONNECTION BETWEEN PERMISSIONS");
		}
	}

	public static Core getInstance() {
		return instance;
	}

	/**
	 * Gives other classes access to JavaPlugin's protected getFile, the plugin's own file.
	 */
	public File getUpdaterFile() { return getFile(); }
}
