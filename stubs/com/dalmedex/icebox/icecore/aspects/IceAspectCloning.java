// Stands in for the CAD host: an aspect that the host's copy hands to the copied entity.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.entity.IceEntity;

public interface IceAspectCloning {
	public void cloneTo(IceEntity clone);
}
