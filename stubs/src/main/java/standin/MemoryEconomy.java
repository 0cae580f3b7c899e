// Stand-in for a Vault economy provider: balances kept in memory per player UUID.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

final class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	@Override
	public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if (amount < 0) {
			return new EconomyResponse(ResponseType.FAILURE, "Cannot withdraw negative funds");
		}
		if (getBalance(player) < amount) {
			return new EconomyResponse(ResponseType.FAILURE, "Insufficient funds");
		}
		return add(player, -amount);
	}

	@Override
	public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		if (amount < 0) {
			return new EconomyResponse(ResponseType.FAILURE, "Cannot deposit negative funds");
		}
		return add(player, amount);
	}

	private EconomyResponse add(OfflinePlayer player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		return new EconomyResponse(ResponseType.SUCCESS, null);
	}
}
