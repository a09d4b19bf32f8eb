// Stand-in for Bukkit's Plugin (no registry serves the Bukkit API).
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    PluginDescriptionFile getDescription();

    File getDataFolder();
}
