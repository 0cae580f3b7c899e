// Stand-in for the Bukkit API: knows the plug-ins and passes events to their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private final BiConsumer<String, Throwable> errorLog;

	private static final class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final Class<?> eventType;
		final EventPriority priority;
		final boolean ignoreCancelled;

		Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.eventType = method.getParameterTypes()[0];
			this.priority = annotation.priority();
			this.ignoreCancelled = annotation.ignoreCancelled();
		}
	}

	/** errorLog receives what a real server would log when a handler throws. */
	public PluginManager(BiConsumer<String, Throwable> errorLog) {
		this.errorLog = errorLog;
	}

	public synchronized void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName().toLowerCase(Locale.ROOT), plugin);
	}

	/** The plug-in with that name (ignoring case), or null if it is not installed. */
	public synchronized Plugin getPlugin(String name) {
		return plugins.get(name.replace(' ', '_').toLowerCase(Locale.ROOT));
	}

	public synchronized Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public boolean isPluginEnabled(String name) {
		Plugin p = getPlugin(name);
		return p != null && p.isEnabled();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if (plugin == null || !plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		Set<Method> methods = new LinkedHashSet<>();
		for (Method m : listener.getClass().getMethods()) {
			methods.add(m);
		}
		for (Method m : listener.getClass().getDeclaredMethods()) {
			methods.add(m);
		}
		List<Method> sorted = new ArrayList<>(methods);
		sorted.sort(Comparator.comparing(Method::getName));
		for (Method m : sorted) {
			EventHandler annotation = m.getAnnotation(EventHandler.class);
			if (annotation == null || m.isBridge() || m.isSynthetic()) {
				continue;
			}
			if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				errorLog.accept(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
						+ m + "\" in " + listener.getClass(), null);
				continue;
			}
			m.setAccessible(true);
			handlers.add(new Handler(plugin, listener, m, annotation));
		}
	}

	public void unregisterEvents(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
	}

	/** Calls every matching handler, LOWEST first and MONITOR last, skipping ignoreCancelled ones once cancelled. */
	public void callEvent(Event event) {
		List<Handler> matching = new ArrayList<>();
		for (Handler h : handlers) {
			if (h.eventType.isInstance(event)) {
				matching.add(h);
			}
		}
		matching.sort(Comparator.comparing(h -> h.priority));
		for (Handler h : matching) {
			if (!h.plugin.isEnabled()) {
				continue;
			}
			if (h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
				continue;
			}
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				errorLog.accept("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(),
						e.getCause());
			} catch (IllegalAccessException e) {
				errorLog.accept("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e);
			}
		}
	}
}
