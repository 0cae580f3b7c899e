// Stand-in for the Bukkit API: an entity with eyes (used for line-of-sight checks).
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity extends Entity {
	Location getEyeLocation();
}
