// Stands in for the CAD host: a mesh, its faces in order.
package com.dalmedex.polyhedron.mesh;

import java.util.ArrayList;

public class PolyhedronMesh {
	private final ArrayList<PolyhedronMeshFace> faces = new ArrayList<PolyhedronMeshFace>();

	public void addFace(PolyhedronMeshFace face) {
		faces.add(face);
	}

	public int getNumberOfFaces() {
		return faces.size();
	}

	public PolyhedronMeshFace getFace(int index) {
		return faces.get(index);
	}

	// null when no face has the id
	public PolyhedronMeshFace getFaceById(int id) {
		for (PolyhedronMeshFace face : faces)
			if (face.getId() == id)
				return face;
		return null;
	}
}
