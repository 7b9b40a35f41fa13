// Stands in for the CAD host: an entity of a solution, carrying aspects.
package com.dalmedex.icebox.icecore.entity;

import com.dalmedex.icebox.icecore.aspects.IceAspect;

public interface IceEntity {
	public IceAspect getAspect(Class<? extends IceAspect> aspectClass);

	// null when the entity has no such aspect
	public IceAspect findAspect(Class<? extends IceAspect> aspectClass);
}
