// Stands in for the CAD host: accepts the entities of one class and its subclasses.
package com.dalmedex.icebox.icecore.aspects.utilities;

import com.dalmedex.icebox.icecore.entity.IceEntity;

public class EntityClassFilter {
	private final Class<?> entityClass;

	public EntityClassFilter(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	public boolean accept(IceEntity entity) {
		return entityClass.isInstance(entity);
	}
}
