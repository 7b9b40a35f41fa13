// Stands in for the CAD host: told when an entity is marked modified.
package com.dalmedex.icebox.icecore.aspects;

public interface ModificationListener {
	public void modified(boolean modified);
}
