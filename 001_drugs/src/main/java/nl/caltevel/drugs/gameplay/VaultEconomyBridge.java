/*
 * Reaches a Vault Economy provider purely through reflection, resolving Bukkit's services manager
 * by class name again on every call. The private lookups provider and offline are repeated inside
 * each public call, so nothing is cached between calls. Every public method catches any Throwable
 * and turns it into a sentinel value (false or NaN). A server without Bukkit, without Vault or
 * without a registered economy therefore just reports that no economy is present.
 */
package nl.caltevel.drugs.gameplay;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reflection bridge to Vault's Economy provider, so Bukkit and Vault are only
 * needed at runtime and not at compile time.
 */
public final class VaultEconomyBridge {
    /**
     * Returns null when Vault has no Economy registration; a missing class or method throws
     * instead, and the public callers swallow that.
     */
    private static Object provider() throws Exception {
        Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
        Class<?> economy = Class.forName("net.milkbowl.vault.economy.Economy");
        Object services = bukkit.getMethod("getServicesManager").invoke(null);
        Object registration = services.getClass().getMethod("getRegistration", Class.class).invoke(services, economy);
        return registration == null ? null : registration.getClass().getMethod("getProvider").invoke(registration);
    }

    private static Object offline(ServerPlayer p) throws Exception {
        Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
        // The offline player is looked up by the UUID that m_20148_ returns, matching the
        // getOfflinePlayer(UUID) signature requested here.
        return bukkit.getMethod("getOfflinePlayer", UUID.class).invoke(null, p.m_20148_());
    }

    public static boolean available() {
        try {
            return provider() != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static double balance(ServerPlayer p) {
        try {
            Object econ = provider();
            if (econ == null) {
                // NaN marks an unknown balance, and every comparison with NaN is false, so callers
                // must test Double.isNaN explicitly.
                return Double.NaN;
            }
            Object off = offline(p);
            Method m = econ.getClass().getMethod("getBalance", Class.forName("org.bukkit.OfflinePlayer"));
            return ((Number) m.invoke(econ, off)).doubleValue();
        } catch (Throwable ignored) {
            return Double.NaN;
        }
    }

    public static boolean withdraw(ServerPlayer p, double amount) {
        try {
            Object econ = provider();
            if (econ == null) {
                return false;
            }
            Object off = offline(p);
            Class<?> offlineType = Class.forName("org.bukkit.OfflinePlayer");
            double bal = ((Number) econ.getClass().getMethod("getBalance", offlineType).invoke(econ, off)).doubleValue();
            // The small tolerance absorbs floating rounding: a balance of 9.99995 against an
            // amount of 10 passes, because 9.99995 + 0.0001 = 10.00005. The provider still has the
            // final say in withdrawPlayer.
            if (bal + 0.0001 < amount) {
                return false;
            }
            Object response = econ.getClass().getMethod("withdrawPlayer", offlineType, double.class).invoke(econ, off, amount);
            // Success is read from the response's transactionSuccess method, so a provider that
            // refuses the withdrawal yields false without throwing.
            Method success = response.getClass().getMethod("transactionSuccess");
            return (Boolean) success.invoke(response);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private VaultEconomyBridge() {
    }
}
