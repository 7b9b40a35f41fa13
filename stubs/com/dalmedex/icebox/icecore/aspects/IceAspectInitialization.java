// Stands in for the CAD host: an aspect that sets itself up once it has its host.
package com.dalmedex.icebox.icecore.aspects;

public interface IceAspectInitialization {
	public void initialize();
}
