// Stand-in: an in-memory Vault economy (what an economy plugin would register): balances per player, no overdraft.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

/**
 * Holds balances in memory per player UUID, starting at 0; deposits and withdrawals reject
 * negative amounts, and withdrawals refuse any amount above the balance.
 */
public final class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), 0.0); }
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
        double bal = getBalance(p);
        if (amount < 0) return new EconomyResponse(0, bal, ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (amount > bal) return new EconomyResponse(0, bal, ResponseType.FAILURE, "Insufficient funds");
        balances.put(p.getUniqueId(), bal - amount);
        return new EconomyResponse(amount, bal - amount, ResponseType.SUCCESS, null);
    }
    public synchronized EconomyResponse depositPlayer(OfflinePlayer p, double amount) {
        double bal = getBalance(p);
        if (amount < 0) return new EconomyResponse(0, bal, ResponseType.FAILURE, "Cannot deposit negative funds");
        balances.put(p.getUniqueId(), bal + amount);
        return new EconomyResponse(amount, bal + amount, ResponseType.SUCCESS, null);
    }
}
