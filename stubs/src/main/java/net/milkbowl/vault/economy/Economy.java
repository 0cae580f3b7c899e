// Stand-in for the Vault API: an economy provider (the stand-in server registers an in-memory one).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	boolean isEnabled();

	String getName();

	String format(double amount);

	boolean hasAccount(OfflinePlayer player);

	double getBalance(OfflinePlayer player);

	boolean has(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
