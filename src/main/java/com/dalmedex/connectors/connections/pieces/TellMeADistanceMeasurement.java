package com.dalmedex.connectors.connections.pieces;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import net.dirtt.icelib.main.EntityObject;

public class TellMeADistanceMeasurement extends TellMeAnImportantPointOnMesh {

	private double distance = 0;

	@Override
	public <CP extends ConnectionPiece> CP buildClone(IceEntity newHost, CP newObject) {
		TellMeADistanceMeasurement newCP = (TellMeADistanceMeasurement) newObject;
		super.buildClone(newHost, newObject);
		newCP.distance = distance;
		return newObject;
	}

	/**
	 * super.calculate() must run first so the world-space point is set before the distance is
	 * taken.
	 */
	@Override
	protected void calculate() {
		// TODO: Calculate a calculate where we don't calculate things twice.
		super.calculate();

		Point3d p = getPointInWorldSpace();
		IceEntity entity = getHost();
		if (entity instanceof EntityObject) {
			EntityObject eo = (EntityObject) entity;
			Point3f bp = eo.getBasePointWorldSpace();
			// Only the vertical gap counts: base point z 2.5 and point z 0.5 give 2.0, whatever x
			// and y are.
			distance = Math.abs(bp.z - p.z);
		} else {
			// Hosts that are not EntityObjects have no base point, so the result is 0.
			distance = 0;
		}
	}

	@Override
	public void buildUIForInputs(JPanel panel, JTextField resultField) {

		// Just build from the super class. There's actually nothing we need to do for
		// this one!
		super.buildUIForInputs(panel, resultField);
	}

	@Override
	public String getResult() {
		return distance + "";
	}
}
