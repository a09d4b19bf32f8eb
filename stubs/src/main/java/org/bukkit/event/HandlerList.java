// Stand-in for Bukkit's HandlerList (no registry serves the Bukkit API): the listener methods of
// one event class, called in the order they were registered.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class HandlerList {

    private static final List<HandlerList> allLists = new ArrayList<>();

    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    public HandlerList() {
        allLists.add(this);
    }

    public void register(Listener listener, Method method) {
        listeners.add(listener);
        methods.add(method);
    }

    /** An exception in one handler is logged, and the others still run. */
    public void call(Event event) {
        for (int i = 0; i < methods.size(); i++) {
            try {
                // Runs even for a cancelled event; Bukkit skips handlers marked ignoreCancelled.
                methods.get(i).invoke(listeners.get(i), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + listeners.get(i).getClass().getName(), cause);
            }
        }
    }

    public static void unregisterAll() {
        for (HandlerList list : allLists) {
            list.listeners.clear();
            list.methods.clear();
        }
    }
}
