// Stand-in for Bukkit's PluginDescriptionFile (no registry serves the Bukkit API): what a
// plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final List<String> authors = new ArrayList<>();
    private final Set<String> commands;

    public PluginDescriptionFile(InputStream pluginYml) {
        Map<?, ?> yml = new Yaml().load(pluginYml);
        // A missing key becomes the text "null" here, where Bukkit rejects a plugin.yml that lacks
        // a name, main or version.
        name = String.valueOf(yml.get("name"));
        main = String.valueOf(yml.get("main"));
        version = String.valueOf(yml.get("version"));
        if (yml.get("author") != null) {
            authors.add(String.valueOf(yml.get("author")));
        }
        if (yml.get("authors") instanceof List) {
            for (Object author : (List<?>) yml.get("authors")) {
                authors.add(String.valueOf(author));
            }
        }
        Object declared = yml.get("commands");
        commands = declared instanceof Map ? ((Map<String, ?>) declared).keySet() : Collections.emptySet();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public Set<String> getCommands() {
        return commands;
    }
}
