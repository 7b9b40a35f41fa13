// Stands in for the CAD host: an entity that holds a mesh.
package com.dalmedex.polyhedron.mesh;

import javax.vecmath.Matrix4f;

public interface PolyhedronMeshHost {
	public PolyhedronMesh getMesh();

	// takes mesh space to world space
	public Matrix4f getEntWorldSpaceMatrix();
}
