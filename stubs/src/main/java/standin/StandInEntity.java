// Stand-in server: a mob somewhere in a world (the creeper of an explosion, an enderman...).
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;

class StandInEntity implements Entity {
	private final Location location;

	StandInEntity(Location location) {
		this.location = location;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	static final class StandInEnderman extends StandInEntity implements Enderman {
		StandInEnderman(Location location) {
			super(location);
		}
	}
}
