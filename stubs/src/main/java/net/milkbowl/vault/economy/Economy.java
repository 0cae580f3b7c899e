// Stand-in for the Vault API: an economy provider (the stand-in server registers an in-memory one).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	boolean isEnabled();

	double getBalance(OfflinePlayer player);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
