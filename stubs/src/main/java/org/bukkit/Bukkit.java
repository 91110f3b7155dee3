// Stand-in: Bukkit's static server facade, only the services manager and offline-player lookup the mod reflects on.
package org.bukkit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
    private static final ServicesManager SERVICES = new ServicesManager();
    private static final Map<UUID, OfflinePlayer> PLAYERS = new ConcurrentHashMap<>();
    private Bukkit() {}
    public static ServicesManager getServicesManager() { return SERVICES; }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return PLAYERS.computeIfAbsent(id, OfflinePlayer::new); }
}
