// Stands in for the CAD host: a flat face of a mesh, its corners in mesh space.
package com.dalmedex.polyhedron.mesh;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class PolyhedronMeshFace {
	private final int id;
	private final Point3d[] corners;

	public PolyhedronMeshFace(int id, Point3d... corners) {
		this.id = id;
		this.corners = corners;
	}

	public int getId() {
		return id;
	}

	// the mean of the corners
	public Point3d getAveragePoint() {
		Point3d average = new Point3d();
		for (Point3d corner : corners)
			average.add(corner);
		average.scale(1.0 / corners.length);
		return average;
	}

	public Plane getPlane() {
		return new Plane();
	}

	public class Plane {
		// the unit normal of the corners taken counter-clockwise
		public Vector3d getNormal() {
			Vector3d u = new Vector3d();
			Vector3d v = new Vector3d();
			u.sub(corners[1], corners[0]);
			v.sub(corners[2], corners[0]);
			Vector3d normal = new Vector3d();
			normal.cross(u, v);
			normal.normalize();
			return normal;
		}
	}
}
