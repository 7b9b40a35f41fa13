// Stands in for the CAD host: the entity's unique id, handed out by IDPool.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.entity.IceEntity;

import net.dalmedex.icebox.utilities.IDPool;

public class IceIdAspect implements IceAspect {
	private IceEntity host;
	private final long uniqueId = IDPool.getIDPool().getUniqueId();

	@Override
	public void assignHost(IceEntity host) {
		this.host = host;
	}

	@Override
	public IceEntity getHost() {
		return host;
	}

	public long getUniqueId() {
		return uniqueId;
	}
}
