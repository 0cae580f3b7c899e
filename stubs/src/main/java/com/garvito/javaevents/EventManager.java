// Stand-in for the maker's event library (com.garvito.javaevents): a small dispatcher. Listeners
// are registered per event class; throwing an event calls, on each listener registered for the
// event's class, every @EventListener method whose one parameter accepts it.
package com.garvito.javaevents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.javaevents.models.JavaEvent;

public final class EventManager {
	private static final EventManager INSTANCE = new EventManager();

	private final Map<Class<?>, CopyOnWriteArrayList<Object>> listeners = new ConcurrentHashMap<>();

	private EventManager() {
	}

	public static EventManager getInstance() {
		return INSTANCE;
	}

	/** Declares an event class; nothing to do, as any event class can be thrown and listened to. */
	public void registerEvent(Class<? extends JavaEvent> event) {
	}

	public void unregisterEvent(Class<? extends JavaEvent> event) {
	}

	/** Adds the listener for that event class (once). */
	public void registerEventListener(Class<? extends JavaEvent> event, Object listener) {
		listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
	}

	public void unregisterEventListener(Class<? extends JavaEvent> event, Object listener) {
		List<Object> list = listeners.get(event);
		if (list != null) {
			list.remove(listener);
		}
	}

	/** Calls the listeners synchronously, in registration order; their exceptions reach the thrower. */
	public void throwEvent(JavaEvent event) {
		List<Object> list = listeners.get(event.getClass());
		if (list == null) {
			return;
		}
		for (Object listener : list) {
			List<Method> methods = new ArrayList<>();
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventListener.class) && m.getParameterCount() == 1
						&& m.getParameterTypes()[0].isInstance(event)) {
					methods.add(m);
				}
			}
			methods.sort(Comparator.comparing(Method::getName));
			for (Method m : methods) {
				invoke(m, listener, event);
			}
		}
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
