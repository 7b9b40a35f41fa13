/*
 * A connection piece that reports a point taken from its first connector. The point is kept both
 * in world space and in the host's local space. calculate asks calculateImportantPointForConnector
 * for a world point, which subclasses override. setPointWorldSpace converts that point through the
 * inverse of the host's world matrix, and getResult formats the local coordinates.
 */
package com.dalmedex.connectors.connections.pieces;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.icebox.icecore.aspects.IceSpaceProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.utilities.MathUtilities;

public class TellMeAnImportantPoint extends ConnectionPiece {

	/**
	 * Local-space point relative to the host; this is what getResult reports.
	 */
	private Point3d point = new Point3d();
	private Point3d pointWS = new Point3d();

	@Override
	public <CP extends ConnectionPiece> CP buildClone(IceEntity newHost, CP newObject) {
		TellMeAnImportantPoint newCP = (TellMeAnImportantPoint) newObject;
		super.buildClone(newHost, newObject);
		// set copies the coordinates, so the clone never shares Point3d instances with this piece.
		newCP.point.set(point);
		newCP.pointWS.set(pointWS);
		return newObject;
	}

	@Override
	protected void calculate() {
		IceEntity[] connectors = getConnectors();
		// Only the first connector is used; an empty array throws ArrayIndexOutOfBoundsException
		// here.
		calculateImportantPointForConnector(connectors[0]);
		// TODO: Do I need this?
		super.calculate();
	}

	protected void calculateImportantPointForConnector(IceEntity connector) {
		// A connector that is not an EntityObject leaves both points as they were.
		if (connector instanceof EntityObject) {
			EntityObject eo = (EntityObject) connector;
			setPointWorldSpace(new Point3d(eo.getBasePointWorldSpace()));
		}
	}

	protected void setPointWorldSpace(Point3d newPoint) {
		pointWS.set(newPoint);
		Point3f p = new Point3f(pointWS);
		// Inverting a new Matrix4f leaves the host's own matrix untouched. For example, if the
		// host is translated by (10, 0, 0), the world point (12, 3, 0) becomes the local point (2,
		// 3, 0).
		Matrix4f mat = new Matrix4f(((IceSpaceProvisoryAspect) getHost().getAspect(IceSpaceProvisoryAspect.class))
				.getWorldSpace());
		mat.invert();
		mat.transform(p);
		point.set(p);
	}

	protected Point3d getPointInWorldSpace() {
		// A copy, so callers cannot alter the stored point.
		return new Point3d(pointWS);
	}

	@Override
	public String getResult() {
		// Each coordinate is rounded to five places and joined as "x, y, z".
		return new StringBuilder(MathUtilities.roundDouble(point.x, 5) + "") //
				.append(", ") //
				.append(MathUtilities.roundDouble(point.y, 5)) //
				.append(", ") //
				.append(MathUtilities.roundDouble(point.z, 5)) //
				.toString();
	}
}
