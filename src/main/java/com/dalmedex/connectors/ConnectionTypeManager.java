package com.dalmedex.connectors;

import com.dalmedex.connectors.connections.pieces.TellMeADistanceMeasurement;
import com.dalmedex.connectors.connections.pieces.TellMeAnImportantPoint;
import com.dalmedex.connectors.connections.pieces.TellMeAnImportantPointOnMesh;
import com.dalmedex.connectors.connections.pieces.TellMeYourAttributeValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ConnectionTypeManager {
	/**
	 * Keyed by display name, so registering an existing name replaces its class. The map is
	 * unsynchronized and is returned directly.
	 */
	private static HashMap<String,Class<? extends ConnectionPiece>> connectionTypes = new HashMap<String,Class<? extends ConnectionPiece>>();
	
	/**
	 * Register all ConnectionPiece children in this static method
	 */
	static {
		// Runs on first use of the class, so these types are always present.
		registerConnectionType("Default Connection", ConnectionPiece.class);
		registerConnectionType("Tell Me Your Attribute Value", TellMeYourAttributeValue.class);
		registerConnectionType("Tell Me a Point", TellMeAnImportantPoint.class);
		registerConnectionType("Tell Me a Point on Mesh", TellMeAnImportantPointOnMesh.class);
		registerConnectionType("Tell Me a Projected Distance to a Point", TellMeADistanceMeasurement.class);
	}

	/**
	 * Call this to register connections during init and not concurrently
	 * @param displayName display name of the connection type
	 * @param c the ConnectionPiece class
	 */
	public static void registerConnectionType(String displayName, Class<? extends ConnectionPiece> c) {
		connectionTypes.put(displayName, c);
	}
	
	public static HashMap<String,Class<? extends ConnectionPiece>> getConnectionTypes() {
		return connectionTypes;
	}
	
	/**
	 * 
	 * @param simpleClassName
	 * @return null if failed, else the Class instance that can be used for reflection
	 */
	public static Class<? extends ConnectionPiece> getRegisteredClass(String simpleClassName) {
		// Matches the class's simple name, not the display name. If two classes share a simple
		// name, which one is returned depends on HashMap order. Returns null when none matches.
		Collection<Class<? extends ConnectionPiece>> classes = connectionTypes.values();
		Iterator<Class<? extends ConnectionPiece>> iter = classes.iterator();
		while (iter.hasNext()) {
			Class<? extends ConnectionPiece> classToCheck = iter.next();
			if (classToCheck.getSimpleName().equals(simpleClassName))
				return classToCheck;
		}
		
		return null;
	}
}
