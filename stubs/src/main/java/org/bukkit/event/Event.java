// Stand-in for Bukkit's Event (no registry serves the Bukkit API): each event class keeps the
// listeners of its own kind in a static HandlerList.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
