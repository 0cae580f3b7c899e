// Stand-in for the maker's event library (com.garvito.javaevents): something others subscribe to.
package com.garvito.javaevents.interfaces;

import java.util.Iterator;

public interface IEventThrower<T> {
	Iterator<T> getSubscribers();

	void subscribe(Object subscriber);

	void unsubscribe(Object subscriber);
}
