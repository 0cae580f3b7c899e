// Stand-in server: a mob somewhere in a world (the creeper of an explosion, an enderman...).
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;

class StandInEntity implements Entity {
	private final Location location;
	private final UUID id = UUID.randomUUID();

	StandInEntity(Location location) {
		this.location = location.clone();
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	static final class StandInEnderman extends StandInEntity implements Enderman {
		StandInEnderman(Location location) {
			super(location);
		}

		@Override
		public double getEyeHeight() {
			return 2.55;
		}

		@Override
		public Location getEyeLocation() {
			return getLocation().add(0, getEyeHeight(), 0);
		}
	}
}
