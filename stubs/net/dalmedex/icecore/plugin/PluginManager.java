// Stands in for the CAD host: loads the classes that plug-ins name.
package net.dalmedex.icecore.plugin;

public class PluginManager {
	private static final PluginManager instantiator = new PluginManager();

	public static PluginManager getIceClassInstantiator() {
		return instantiator;
	}

	public Class<?> forName(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}
}
