// Stand-in for Bukkit's PluginManager (no registry serves the Bukkit API): listeners and
// permission nodes of the stand-in server.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {

    private final Map<String, Permission> permissions = new HashMap<>();

    /**
     * Adds each method marked EventHandler to the HandlerList of the event it takes; a marked method
     * that does not take exactly one event is logged and skipped.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit refuses listeners from a plug-in that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class)) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            try {
                if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                    throw new IllegalArgumentException("it does not take one event");
                }
                ((HandlerList) parameters[0].getMethod("getHandlerList").invoke(null)).register(listener, method);
            } catch (Exception e) {
                Bukkit.getLogger().severe(plugin.getDescription().getName() + " attempted to register an invalid EventHandler method "
                        + listener.getClass().getName() + "." + method.getName() + ": " + e);
            }
        }
    }

    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }

    public void addPermission(Permission permission) {
        // Names are kept as given; Bukkit's manager stores them in lower case.
        if (permissions.containsKey(permission.getName())) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
        }
        permissions.put(permission.getName(), permission);
    }

    public void removePermission(String name) {
        permissions.remove(name);
    }

    public Permission getPermission(String name) {
        return permissions.get(name);
    }
}
