// Stand-in: Bukkit's ServicesManager; holds no provider for a service until one is registered.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();
    /** Host-visible (the real one also takes a Plugin and a ServicePriority): the latest registration wins. */
    public <T> void register(Class<T> service, T provider) { providers.put(service, new RegisteredServiceProvider<>(service, service.cast(provider))); }
    public void unregisterAll(Class<?> service) { providers.remove(service); }
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) providers.get(service); }
}
