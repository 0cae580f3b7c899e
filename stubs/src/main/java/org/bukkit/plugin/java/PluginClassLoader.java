// Stand-in for the Bukkit API: loads a plug-in's classes from its jar or classes directory,
// child-first, so every server gets fresh copies (and fresh static singletons) of them.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

final class PluginClassLoader extends URLClassLoader {
	PluginClassLoader(URL url) {
		super(new URL[] {url}, PluginClassLoader.class.getClassLoader());
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class<?> c = findLoadedClass(name);
		if (c == null && !name.startsWith("java.")) {
			try {
				c = findClass(name);
			} catch (ClassNotFoundException e) {
				// not one of the plug-in's classes: the parent has it
			}
		}
		return c != null ? c : getParent().loadClass(name);
	}
}
