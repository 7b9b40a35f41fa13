// Stands in for the CAD host: a part that an entity carries, stored under its class.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.entity.IceEntity;

public interface IceAspect {
	public void assignHost(IceEntity host);

	public IceEntity getHost();
}
