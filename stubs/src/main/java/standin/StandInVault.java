// Stand-in for Vault: the plug-in; when enabled it registers the in-memory economy.
package standin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInVault extends JavaPlugin {
	private final MemoryEconomy economy = new MemoryEconomy();

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
	}

	@Override
	public void onDisable() {
		getServer().getServicesManager().unregisterAll(this);
	}

	Economy getEconomy() {
		return economy;
	}
}
