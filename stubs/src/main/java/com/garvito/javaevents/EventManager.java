// Stand-in for the maker's event library (com.garvito.javaevents): a small dispatcher. Listeners
// are registered per event class; throwing an event calls, on each listener registered for the
// event's class (or a superclass), every @EventListener method whose one parameter accepts it.
package com.garvito.javaevents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.javaevents.models.JavaEvent;

public final class EventManager {
	private static final EventManager INSTANCE = new EventManager();

	private final Set<Class<?>> events = ConcurrentHashMap.newKeySet();
	private final Map<Class<?>, List<Object>> listeners = new ConcurrentHashMap<>();

	private EventManager() {
	}

	public static EventManager getInstance() {
		return INSTANCE;
	}

	/** Declares an event class (throwing and listening also work for undeclared ones). */
	public void registerEvent(Class<? extends JavaEvent> event) {
		events.add(event);
	}

	public void unregisterEvent(Class<? extends JavaEvent> event) {
		events.remove(event);
	}

	public boolean isEventRegistered(Class<? extends JavaEvent> event) {
		return events.contains(event);
	}

	/** Adds the listener for that event class (once). */
	public void registerEventListener(Class<? extends JavaEvent> event, Object listener) {
		List<Object> list = listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
		synchronized (list) {
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void unregisterEventListener(Class<? extends JavaEvent> event, Object listener) {
		List<Object> list = listeners.get(event);
		if (list != null) {
			list.remove(listener);
		}
	}

	/** Calls the listeners synchronously, in registration order; their exceptions reach the thrower. */
	public void throwEvent(JavaEvent event) {
		Set<Object> targets = new LinkedHashSet<>();
		for (Class<?> c = event.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			List<Object> list = listeners.get(c);
			if (list != null) {
				targets.addAll(list);
			}
		}
		for (Object listener : targets) {
			for (Method m : listenerMethods(listener.getClass())) {
				if (m.getParameterTypes()[0].isInstance(event)) {
					invoke(m, listener, event);
				}
			}
		}
	}

	private static List<Method> listenerMethods(Class<?> type) {
		List<Method> found = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(EventListener.class) && m.getParameterCount() == 1 && !m.isBridge()
						&& seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName() + ")")) {
					found.add(m);
				}
			}
		}
		found.sort(Comparator.comparing(Method::getName));
		return found;
	}

	private static void invoke(Method m, Object listener, JavaEvent event) {
		try {
			m.setAccessible(true);
			m.invoke(listener, event);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
