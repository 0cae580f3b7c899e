// Stand-in for the Bukkit API: something that exists in a world at a location.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
	Location getLocation();
}
