// Stand-in for the outside Updater class, whose plug-in site's server cannot be had here: the same
// calls, answered from a release folder on this machine. Releases of a project are files in
// <folder>/<project id>/ named like "CustomCrates v1.1.jar"; the folder is the system property
// updater.files, by default updates/ in the server's folder.
package net.gravitydevelopment.updater;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Updater {

    public enum UpdateType { DEFAULT, NO_VERSION_CHECK, NO_DOWNLOAD }

    public enum UpdateResult { SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAIL_DBO, FAIL_DOWNLOAD }

    private UpdateResult result;
    private String latestName;

    /**
     * Finds the newest release. DEFAULT copies it into the server's plugins/update/ under the name
     * of file when its version is above the plug-in's; NO_VERSION_CHECK copies it whatever its
     * version; NO_DOWNLOAD only tells whether it is newer.
     */
    public Updater(Plugin plugin, int projectId, File file, UpdateType type, boolean announce) {
        File plugins = plugin.getDataFolder().getParentFile();
        String folder = System.getProperty("updater.files", new File(plugins.getParentFile(), "updates").getPath());
        File[] releases = new File(folder, String.valueOf(projectId)).listFiles();
        if (releases == null) {
            result = UpdateResult.FAIL_DBO;
            return;
        }
        File newest = null;
        for (File release : releases) {
            // Takes the highest version; the real Updater takes the latest upload.
            if (newest == null || compare(version(release.getName()), version(newest.getName())) > 0) {
                newest = release;
            }
        }
        latestName = newest == null ? null : newest.getName().replaceFirst("\\.jar$", "");
        if (newest == null || type != UpdateType.NO_VERSION_CHECK
                && compare(version(newest.getName()), plugin.getDescription().getVersion()) <= 0) {
            result = UpdateResult.NO_UPDATE;
            return;
        }
        if (type == UpdateType.NO_DOWNLOAD) {
            result = UpdateResult.UPDATE_AVAILABLE;
            return;
        }
        try {
            File target = new File(plugins, "update/" + file.getName());
            target.getParentFile().mkdirs();
            Files.copy(newest.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            result = UpdateResult.SUCCESS;
            if (announce) {
                Bukkit.getLogger().info("Downloaded " + latestName + " into " + target);
            }
        } catch (IOException e) {
            result = UpdateResult.FAIL_DOWNLOAD;
        }
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getLatestName() {
        return latestName;
    }

    /** "CustomCrates v1.1.jar" gives "1.1"; a name without " v" has no version. */
    private static String version(String name) {
        String title = name.replaceFirst("\\.jar$", "");
        return title.contains(" v") ? title.substring(title.lastIndexOf(" v") + 2) : "";
    }

    /** Compares dotted version numbers part by part; a missing or odd part counts as 0. */
    private static int compare(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(part(a, i), part(b, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
