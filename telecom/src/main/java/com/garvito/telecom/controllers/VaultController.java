package com.garvito.telecom.controllers;

import com.garvito.telecom.interfaces.IEnableAble;
import com.garvito.telecom.main.TelecomPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * This will handle the interactions with the Vault economy plugin.
 */
public class VaultController implements IEnableAble {
	/**
	 * Lazily created singleton.
	 */
	private static VaultController instance;
	private Economy economy;

	private VaultController() {
	}

	public static VaultController getInstance() {
		if (instance == null)
			instance = new VaultController();
		return instance;
	}

	/**
	 * This will enable the class.
	 */
	@Override
	public void onEnable() {
		setupEconomy();
	}

	/**
	 * If no Economy provider is registered, economy stays null and isAvailable() is false.
	 */
	private void setupEconomy() {
		RegisteredServiceProvider<Economy> rsp = TelecomPlugin.getInstance()
				.getServer().getServicesManager()
				.getRegistration(Economy.class);
		if (rsp != null) {
			economy = rsp.getProvider();
		}
	}

	/**
	 * Returns true without moving money when no enabled economy exists, or when amount is zero or
	 * negative. Success is judged only by the sender's balance dropping, and only then is the
	 * deposit made.
	 */
	public boolean payForService(OfflinePlayer from, OfflinePlayer to,
			double amount) {
		boolean payed = false;

		if (isAvailable()) {
			double balance = economy.getBalance(from);
			if (balance >= amount) {
				if (amount > 0) {
					economy.withdrawPlayer(from, amount);
					payed = economy.getBalance(from) < balance;
					if (payed) {
						economy.depositPlayer(to, amount);
					}
				} else {
					payed = true;
				}
			}
		} else {
			payed = true;
		}

		return payed;
	}

	private boolean isAvailable() {
		if (economy != null && economy.isEnabled()) {
			return true;
		}

		return false;
	}

	/**
	 * Follows the same rules as payForService, but only takes money.
	 */
	public boolean withdrawMoney(OfflinePlayer toTake, double amount) {
		boolean payed = false;

		if (isAvailable()) {
			if (amount > 0) {
				double balance = economy.getBalance(toTake);
				if (balance >= amount) {
					economy.withdrawPlayer(toTake, amount);
					payed = economy.getBalance(toTake) < balance;
				}
			} else {
				payed = true;
			}
		} else {
			payed = true;
		}

		return payed;
	}

	/**
	 * This checks if the player has enough money.
	 * 
	 * @param player to check
	 * @param amount
	 * @return boolean
	 */
	public boolean hasEnoughMoney(OfflinePlayer player, double amount) {
		// Unlike the payment methods, this returns false when no economy is available.
		boolean hasEnough = false;

		if (isAvailable()) {
			if (amount > 0) {
				hasEnough = economy.getBalance(player) >= amount;
			} else {
				hasEnough = true;
			}

		}

		return hasEnough;
	}
}
