// Stands in for the CAD host: a placed entity holding a mesh.
package com.dalmedex.polyhedron.mesh;

import com.dalmedex.icebox.icecore.aspects.IceSpaceProvisoryAspect;

import javax.vecmath.Matrix4f;

import net.dirtt.icelib.main.EntityObject;

public class PolyhedronMeshEntity extends EntityObject implements PolyhedronMeshHost {
	private final PolyhedronMesh mesh;

	public PolyhedronMeshEntity(String id, PolyhedronMesh mesh) {
		super(id, null, null);
		this.mesh = mesh;
	}

	@Override
	public Object clone() {
		return buildClone(new PolyhedronMeshEntity(getId(), mesh));
	}

	@Override
	public PolyhedronMesh getMesh() {
		return mesh;
	}

	@Override
	public Matrix4f getEntWorldSpaceMatrix() {
		return ((IceSpaceProvisoryAspect)getAspect(IceSpaceProvisoryAspect.class)).getWorldSpace();
	}
}
