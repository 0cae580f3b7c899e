// Stand-in for the Bukkit API: base of the server events passed to listeners.
package org.bukkit.event;

public abstract class Event {
}
