// Stand-in for the Bukkit API: plug-ins offer and look up services here.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

	/** The first provider registered for a service is the one handed out. */
	public <T> void register(Class<T> service, T provider) {
		providers.putIfAbsent(service, new RegisteredServiceProvider<>(provider));
	}

	/** The provider of the service, or null. */
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
