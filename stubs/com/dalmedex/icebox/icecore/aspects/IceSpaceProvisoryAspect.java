// Stands in for the CAD host: an entity's placement, a matrix relative to its parent.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import javax.vecmath.Matrix4f;

public class IceSpaceProvisoryAspect implements IceAspect {
	private IceEntity host;
	private final Matrix4f localSpace = new Matrix4f();

	public IceSpaceProvisoryAspect() {
		localSpace.setIdentity();
	}

	@Override
	public void assignHost(IceEntity host) {
		this.host = host;
	}

	@Override
	public IceEntity getHost() {
		return host;
	}

	public Matrix4f getLocalSpace() {
		return new Matrix4f(localSpace);
	}

	public void setLocalSpace(Matrix4f matrix) {
		localSpace.set(matrix);
	}

	// the parent's world matrix times the local one
	public Matrix4f getWorldSpace() {
		Matrix4f world = new Matrix4f(localSpace);
		MutableTreeNodeEntity parent = ((MutableTreeNodeEntity)host).getParent();
		if (parent != null)
			world.mul(((IceSpaceProvisoryAspect)parent.getAspect(IceSpaceProvisoryAspect.class)).getWorldSpace(), localSpace);
		return world;
	}
}
