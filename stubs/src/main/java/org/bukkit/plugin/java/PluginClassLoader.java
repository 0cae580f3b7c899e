// Stand-in for the Bukkit API: loads a plug-in's classes from its jar or classes directory,
// child-first, so every server gets fresh copies (and fresh static singletons) of them.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

final class PluginClassLoader extends URLClassLoader {
	static {
		ClassLoader.registerAsParallelCapable();
	}

	PluginClassLoader(URL url, ClassLoader parent) {
		super(new URL[] {url}, parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null && !name.startsWith("java.")) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					c = null;
				}
			}
			if (c == null) {
				c = getParent().loadClass(name);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}
}
