// Stand-in for Bukkit's YamlConfiguration (no registry serves the Bukkit API): reads a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Empty for a missing file; a file that cannot be read is logged and read as empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) {
            return config;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object root = new Yaml().load(reader);
            if (root instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) root).entrySet()) {
                    config.set(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } catch (Exception e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
