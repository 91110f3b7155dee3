// Stand-in: Bukkit's RegisteredServiceProvider, one registered provider of a service.
package org.bukkit.plugin;

public final class RegisteredServiceProvider<T> {
    private final Class<T> service;
    private final T provider;
    RegisteredServiceProvider(Class<T> service, T provider) { this.service = service; this.provider = provider; }
    public T getProvider() { return provider; }
}
