// Stand-in for the Bukkit API: knows the plug-ins and passes events to their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private final BiConsumer<String, Throwable> errorLog;

	/** errorLog receives what a real server would log when a handler throws. */
	public PluginManager(BiConsumer<String, Throwable> errorLog) {
		this.errorLog = errorLog;
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName().toLowerCase(Locale.ROOT), plugin);
	}

	/** The plug-in with that name (ignoring case), or null if it is not installed. */
	public Plugin getPlugin(String name) {
		return plugins.get(name.toLowerCase(Locale.ROOT));
	}

	/** Registers the listener's public one-parameter @EventHandler methods, in name order. */
	public void registerEvents(Listener listener, Plugin plugin) {
		List<Method> methods = new ArrayList<>(List.of(listener.getClass().getMethods()));
		methods.sort(Comparator.comparing(Method::getName));
		for (Method m : methods) {
			EventHandler annotation = m.getAnnotation(EventHandler.class);
			if (annotation != null && m.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, m, annotation.priority()));
			}
		}
	}

	/** Calls every matching handler of an enabled plug-in, LOWEST first and HIGHEST last. */
	public void callEvent(Event event) {
		List<Handler> matching = new ArrayList<>();
		for (Handler h : handlers) {
			if (h.plugin.isEnabled() && h.method.getParameterTypes()[0].isInstance(event)) {
				matching.add(h);
			}
		}
		matching.sort(Comparator.comparing(Handler::priority));
		for (Handler h : matching) {
			try {
				h.method.invoke(h.listener, event);
			} catch (ReflectiveOperationException e) {
				errorLog.accept("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getDescription().getFullName(),
						e instanceof InvocationTargetException ? e.getCause() : e);
			}
		}
	}
}
