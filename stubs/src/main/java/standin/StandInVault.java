// Stand-in for Vault: the plug-in; when enabled it registers the in-memory economy.
package standin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public final class StandInVault extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, new MemoryEconomy());
	}
}
