/*
 * A point piece whose point is the average point of one face of the first connector's mesh. The
 * face is chosen either by id or by the first face whose normal matches a stored vector, and face
 * 0 is the fallback. The average point is moved to world space with the connector's matrix and
 * then handed to the inherited conversion to host space. The settings come from XML, from a
 * "key=value;" parameter string, or from Swing controls that apply each edit through a
 * ModifyConnectionPieceCommand.
 */
package com.dalmedex.connectors.connections.pieces;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.connectors.ui.ConnectionsDialog;
import com.dalmedex.icebox.icecore.aspects.utilities.NodeAspectUtilities;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.polyhedron.mesh.PolyhedronMesh;
import com.dalmedex.polyhedron.mesh.PolyhedronMeshFace;
import com.dalmedex.polyhedron.mesh.PolyhedronMeshHost;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import net.dirtt.utilities.MathUtilities;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;

// TODO: rename this class to something like "TellMeAnImportantPointOnFace".
public class TellMeAnImportantPointOnMesh extends TellMeAnImportantPoint {

	public static enum FaceSpecifier {
		BY_ID, BY_NORMAL;
	}

	/**
	 * Used only in BY_ID mode; when no face has this id, face 0 is used instead.
	 */
	private int faceId = 0;
	/**
	 * Null until it is set from the UI, XML or parameters, or until the first BY_NORMAL
	 * calculation stores the +X default.
	 */
	private Vector3d faceNormal = null;
	private FaceSpecifier faceSpecifier = FaceSpecifier.BY_ID;

	@Override
	public <CP extends ConnectionPiece> CP buildClone(IceEntity newHost, CP newObject) {
		TellMeAnImportantPointOnMesh newCP = (TellMeAnImportantPointOnMesh) newObject;
		super.buildClone(newHost, newCP);
		newCP.faceId = faceId;
		// A new Vector3d is made so the clone never shares its normal; when this normal is null,
		// the clone's field is left unassigned.
		if (faceNormal != null) {
			newCP.faceNormal = new Vector3d(faceNormal);
		}
		newCP.faceSpecifier = faceSpecifier;
		return newObject;
	}

	@Override
	protected void calculateImportantPointForConnector(IceEntity connector) {
		// The connector must be a PolyhedronMeshHost; any other entity throws ClassCastException
		// here.
		PolyhedronMeshHost meshHost = (PolyhedronMeshHost) connector;

		PolyhedronMesh mesh = meshHost.getMesh();
		PolyhedronMeshFace face = null;

		if (faceSpecifier != FaceSpecifier.BY_ID) {
			if (faceNormal == null) {
				// The default is stored back into the field, so the UI and later BY_NORMAL saves
				// see (1, 0, 0).
				faceNormal = new Vector3d(1, 0, 0);
			}

			// Get the face by normal.
			for (int f = 0; f < mesh.getNumberOfFaces(); f++) {
				PolyhedronMeshFace candidate = mesh.getFace(f);
				// Faces are checked in index order, and the first one whose normal is within 0.001
				// on every component wins. For example, a face normal of (0.9995, 0, 0) matches
				// (1, 0, 0).
				if (candidate.getPlane().getNormal().epsilonEquals(faceNormal, .001f)) {
					// We've got one that matches.
					face = candidate;
					break;
				}
			}
		} else {
			// Get the face by its id.
			face = mesh.getFaceById(faceId);
		}

		// Reached when no face normal matched, or when getFaceById found nothing for the id.
		if (face == null) {
			// Default to the first face.
			face = mesh.getFace(0);
		}

		Point3d avg = face.getAveragePoint();
		Point3f avg3f = new Point3f(avg);
		// The average point is in mesh coordinates; this matrix moves it to world space, and
		// setPointWorldSpace then derives the host-local point.
		meshHost.getEntWorldSpaceMatrix().transform(avg3f);
		setPointWorldSpace(new Point3d(avg3f));
	}

	@Override
	public void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException {
		super.writeXMLFields(writer, fileWriter);
		writer.writeTextElement("faceId", faceId + "");
		// The normal is saved only in BY_NORMAL mode, so saving in BY_ID mode drops any normal
		// that was entered.
		if (faceSpecifier == FaceSpecifier.BY_NORMAL && faceNormal != null) {
			writer.writeTextElement("faceNormal", faceNormal.toString());
		}
		writer.writeTextElement("faceSpecifier", faceSpecifier.toString());
	}

	@Override
	public void setFieldInfoFromXML(Node node) {
		super.setFieldInfoFromXML(node);
		faceId = XmlFileUtilities.getIntValueFromXML("faceId", node, 0);
		String tempString = XmlFileUtilities.getStringValueFromXML("faceNormal", node, null);
		if (tempString != null) {
			// When the element is absent, the current normal is kept rather than cleared.
			faceNormal = XmlFileUtilities.stringToVector3d(tempString);
		}
		tempString = XmlFileUtilities.getStringValueFromXML("faceSpecifier", node, FaceSpecifier.BY_ID.toString());
		// The name is stored via toString and restored with valueOf, which throws
		// IllegalArgumentException on an unknown name.
		faceSpecifier = FaceSpecifier.valueOf(tempString);
	}

	private static final String FACE_SPECIFIED_BY_ID = "Face specified by id:";
	private static final String FACE_SPECIFIED_BY_NORMAL = "Face specified by normal:";

	@Override
	public void buildUIForInputs(JPanel panel, final JTextField resultField) {
		final int MARGIN = 10;
		JLabel label = new JLabel("Center point of face:");
		ConnectionsDialog.setDimension(label, panel.getWidth() - MARGIN * 2, 20);
		panel.add(label);

		final JRadioButton byIdButton = new JRadioButton(FACE_SPECIFIED_BY_ID);
		byIdButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each UI change runs as a command whose modifySpecificFields sets one field. The
				// command then re-solves and refreshes resultField.
				executeModifyConnectionCommand(new ModifyConnectionPieceCommand(
						NodeAspectUtilities.getSolution(getHost()), TellMeAnImportantPointOnMesh.this, resultField) {
					@Override
					protected void modifySpecificFields() {
						faceSpecifier = FaceSpecifier.BY_ID;
					}
				});
			}
		});
		ConnectionsDialog.setDimension(byIdButton, 200, 20);
		panel.add(byIdButton);
		final JTextField faceIdField = new JTextField();
		ConnectionsDialog.setDimension(faceIdField, 50, 20);
		faceIdField.setText(faceId + "");
		// The id is committed when focus leaves the field, not on every keystroke.
		faceIdField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				JTextField field = ((JTextField) e.getSource());
				try {
					final int value = Integer.parseInt(field.getText());
					// Zero and positive ids are applied. Negative or non-integer text turns the
					// field pink, and faceId is left unchanged.
					if (value >= 0) {
						executeModifyConnectionCommand(new ModifyConnectionPieceCommand(
								NodeAspectUtilities.getSolution(getHost()), TellMeAnImportantPointOnMesh.this,
								resultField) {
							@Override
							protected void modifySpecificFields() {
								faceId = value;
							}
						});

						field.setBackground(Color.white);
					} else {
						field.setBackground(new Color(0xff, 0xc8, 0xc8));
					}
				} catch (NumberFormatException nfe) {
					// Item is not an int
					field.setBackground(new Color(0xff, 0xc8, 0xc8));
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		panel.add(faceIdField);
		final JRadioButton byNormalButton = new JRadioButton(FACE_SPECIFIED_BY_NORMAL);
		byNormalButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				executeModifyConnectionCommand(new ModifyConnectionPieceCommand(
						NodeAspectUtilities.getSolution(getHost()), TellMeAnImportantPointOnMesh.this, resultField) {
					@Override
					protected void modifySpecificFields() {
						faceSpecifier = FaceSpecifier.BY_NORMAL;
					}
				});
			}
		});
		ConnectionsDialog.setDimension(byNormalButton, 200, 20);
		panel.add(byNormalButton);
		final JTextField normalField = new JTextField();
		ConnectionsDialog.setDimension(normalField, 200, 20);
		// An unset normal is shown as the same +X vector that calculation falls back to.
		normalField.setText(faceNormal != null //
				? new StringBuilder(MathUtilities.roundDouble(faceNormal.x, 5) + "") //
						.append(", ") //
						.append(MathUtilities.roundDouble(faceNormal.y, 5)) //
						.append(", ") //
						.append(MathUtilities.roundDouble(faceNormal.z, 5)) //
						.toString()
				: "1.0, 0.0, 0.0");
		normalField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				JTextField field = ((JTextField) e.getSource());
				// Exactly three comma-separated parts are needed. For example, "0, 0, 1" gives
				// "0", " 0" and " 1", which parseDouble accepts because it trims whitespace. Any
				// other count turns the field yellow, and text that cannot be parsed turns it
				// pink.
				String tokens[] = field.getText().split(",");
				if (tokens.length == 3) {
					try {
						final double x = Double.parseDouble(tokens[0]);
						final double y = Double.parseDouble(tokens[1]);
						final double z = Double.parseDouble(tokens[2]);
						executeModifyConnectionCommand(new ModifyConnectionPieceCommand(
								NodeAspectUtilities.getSolution(getHost()), TellMeAnImportantPointOnMesh.this,
								resultField) {
							@Override
							protected void modifySpecificFields() {
								faceNormal = new Vector3d(x, y, z);
							}
						});
						field.setBackground(Color.white);
					} catch (NumberFormatException nfe) {
						// Item is not a valid normal
						field.setBackground(new Color(0xff, 0xc8, 0xc8));
					}
				} else {
					field.setBackground(new Color(0xff, 0xff, 0xc8));
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		panel.add(normalField);
		// The group makes the two radio buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(byIdButton);
		group.add(byNormalButton);

		// setSelected does not fire ActionEvents, so restoring the saved mode here runs no
		// command.
		if (faceSpecifier == FaceSpecifier.BY_ID) {
			byIdButton.setSelected(true);
		} else {
			byNormalButton.setSelected(true);
		}
	}

	@Override
	public void setParameters(String parameters) {
		// The expected format is "key=value" pairs separated by ";", for example
		// "faceId=3;faceSpecifier=BY_ID" or "faceNormal=0,0,1". Unknown keys are ignored.
		String tokens[] = parameters.split(";");
		for (int i = 0; i < tokens.length; i++) {
			String subTokens[] = tokens[i].split("=");
			if (subTokens[0].equals("faceId")) {
				faceId = Integer.parseInt(subTokens[1]);
			} else if (subTokens[0].equals("faceNormal")) {
				String values[] = subTokens[1].split(",");
				double x = Double.parseDouble(values[0]);
				double y = Double.parseDouble(values[1]);
				double z = Double.parseDouble(values[2]);
				faceNormal = new Vector3d(x, y, z);
			} else if (subTokens[0].equals("faceSpecifier")) {
				faceSpecifier = FaceSpecifier.valueOf(subTokens[1]);
			}
		}
	}
}
