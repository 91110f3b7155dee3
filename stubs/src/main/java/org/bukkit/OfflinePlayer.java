// Stand-in: Bukkit's OfflinePlayer, a player known by UUID.
package org.bukkit;

import java.util.UUID;

/**
 * Here a final class, whereas Bukkit's OfflinePlayer is an interface.
 */
public final class OfflinePlayer {
    private final UUID id;
    OfflinePlayer(UUID id) { this.id = id; }
    public UUID getUniqueId() { return id; }
    @Override public boolean equals(Object o) { return o instanceof OfflinePlayer p && p.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "OfflinePlayer[" + id + "]"; }
}
