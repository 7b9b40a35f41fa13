/*
 * Checks what each built-in connection piece computes from the example solution and how its input
 * panel behaves. host.connect creates and solves a connection with the given piece classes and
 * per-entity parameters, and the test reads the first entity's piece. Input panels are built on
 * the Swing thread, then driven through their combo box or text fields. settle then waits until
 * the event queue and Swing thread have run, so the new result has reached both the piece and the
 * Result field.
 */
package com.dalmedex.connectors.connections.pieces;

import static com.dalmedex.connectors.ExampleHost.aspect;
import static com.dalmedex.connectors.ExampleHost.find;
import static com.dalmedex.connectors.ExampleHost.settle;
import static com.dalmedex.connectors.ExampleHost.type;
import static org.junit.jupiter.api.Assertions.*;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.connectors.ExampleHost;

import java.awt.Color;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// What each piece computes from the example solution, the inputs the dialog shows for it, and scripted connections.
class PiecesTest {
	private final ExampleHost host = new ExampleHost();

	// the inputs the dialog builds for a piece, with its Result field
	private JPanel inputs(ConnectionPiece piece, JTextField result) throws Exception {
		JPanel panel = new JPanel();
		// The panel is filled on the Swing thread and is handed the Result field, which the piece
		// updates when an input changes.
		SwingUtilities.invokeAndWait(() -> piece.buildUIForInputs(panel, result));
		return panel;
	}

	@Test
	void attributeValueReadsTheChosenOrFirstAttributeOfTheConnector() throws Exception {
		// With no attribute chosen, Panel-A's piece reads the first attribute of its connector,
		// Panel-B.
		ConnectionPiece piece = host.connect("Panel-A,Panel-B", null, TellMeYourAttributeValue.class, ConnectionPiece.class);
		assertEquals("Walnut", piece.getResult());

		JTextField result = new JTextField();
		JComboBox<?> combo = find(inputs(piece, result), JComboBox.class).get(0);
		// One item for each of Panel-B's two attributes.
		assertEquals(2, combo.getItemCount());
		// Selection happens on the Swing thread; settle lets the resulting recompute finish before
		// the result is read.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("Height"));
		settle();
		assertEquals("2400", piece.getResult());
		assertEquals("2400", result.getText());

		// Shelf-D has no attributes, so the result stays null and the panel's second label
		// explains why.
		ConnectionPiece none = host.connect("Panel-A,Shelf-D", null, TellMeYourAttributeValue.class, ConnectionPiece.class);
		assertNull(none.getResult());
		assertEquals("No attributes to select from.", find(inputs(none, result), JLabel.class).get(1).getText());
	}

	@Test
	void pointIsTheConnectorsBasePointInTheHostsSpace() {
		// The result is Panel-B's base point expressed in the space of the host, Panel-A.
		assertEquals("1000.0, 500.0, 2500.0",
				host.connect("Panel-A,Panel-B", null, TellMeAnImportantPoint.class, ConnectionPiece.class).getResult());

		// Panel-B is turned 90 degrees about z
		String[] local = host.connect("Panel-B,Panel-A", null, TellMeAnImportantPoint.class, ConnectionPiece.class)
				.getResult().split(", ");
		// Reversing the pair puts Panel-A's point in the rotated Panel-B's space; the parsed
		// doubles are compared within 0.01, since a rotation need not give exact values.
		assertEquals(-500, Double.parseDouble(local[0]), 0.01);
		assertEquals(1000, Double.parseDouble(local[1]), 0.01);
		assertEquals(-2500, Double.parseDouble(local[2]), 0.01);
	}

	@Test
	void pointOnMeshIsTheCentreOfTheFaceChosenByIdOrNormal() throws Exception {
		ConnectionPiece byId = host.connect("Panel-A,Box-C", "faceId=0|", TellMeAnImportantPointOnMesh.class, ConnectionPiece.class);
		assertEquals("2600.0, 200.0, 150.0", byId.getResult());
		// Choosing by normal picks the face whose normal is +z, whose centre is higher than face
		// 0's.
		assertEquals("2300.0, 200.0, 300.0", host.connect("Panel-A,Box-C", "faceSpecifier=BY_NORMAL;faceNormal=0,0,1|",
				TellMeAnImportantPointOnMesh.class, ConnectionPiece.class).getResult());
		assertEquals("2300.0, 0.0, 150.0", host.connect("Panel-A,Box-C", "faceId=3|",
				TellMeAnImportantPointOnMesh.class, ConnectionPiece.class).getResult());

		// an unknown id or an unmatched normal falls back to face 0
		assertEquals("2600.0, 200.0, 150.0", host.connect("Panel-A,Box-C", "faceId=9|",
				TellMeAnImportantPointOnMesh.class, ConnectionPiece.class).getResult());
		assertEquals("2600.0, 200.0, 150.0", host.connect("Panel-A,Box-C", "faceSpecifier=BY_NORMAL;faceNormal=1,1,0|",
				TellMeAnImportantPointOnMesh.class, ConnectionPiece.class).getResult());
	}

	@Test
	void meshFieldsRejectBadInputAndKeepTheirValue() throws Exception {
		// With no parameters the piece uses face 0.
		ConnectionPiece piece = host.connect("Panel-A,Box-C", null, TellMeAnImportantPointOnMesh.class, ConnectionPiece.class);
		JTextField result = new JTextField();
		List<JTextField> fields = find(inputs(piece, result), JTextField.class);
		// The first text field holds the face id and the second the normal.
		JTextField faceId = fields.get(0), normal = fields.get(1);
		// In the checks below, pink marks rejected input such as a negative or non-numeric id or a
		// non-numeric normal part, and yellow marks a normal with only two parts.
		Color pink = new Color(0xff, 0xc8, 0xc8), yellow = new Color(0xff, 0xff, 0xc8);

		type(faceId, "-1");
		assertEquals(pink, faceId.getBackground());
		type(faceId, "two");
		assertEquals(pink, faceId.getBackground());
		type(normal, "0, 1");
		assertEquals(yellow, normal.getBackground());
		type(normal, "0, up, 1");
		assertEquals(pink, normal.getBackground());
		// None of the rejected inputs changed the result, which is still face 0's centre.
		assertEquals("2600.0, 200.0, 150.0", piece.getResult());

		// Face 4 is accepted, and the Result field shows the same centre that the +z normal
		// selects.
		type(faceId, "4");
		assertEquals(Color.white, faceId.getBackground());
		assertEquals("2300.0, 200.0, 300.0", result.getText());
	}

	@Test
	void distanceIsTheVerticalGapToTheFaceCentre() {
		// With face 0, the piece measures only the vertical gap to that face's centre.
		assertEquals("150.0", host.connect("Panel-A,Box-C", "faceId=0|",
				TellMeADistanceMeasurement.class, ConnectionPiece.class).getResult());
	}

	@Test
	void scriptedConnectionsGetTheirClassesAndParameters() {
		// The id and the normal are both given; the result matches the +z normal face rather than
		// face 3, so BY_NORMAL wins.
		ConnectionPiece mesh = host.connect("Panel-A,Box-C", "faceId=3;faceSpecifier=BY_NORMAL;faceNormal=0,0,1|",
				TellMeAnImportantPointOnMesh.class, ConnectionPiece.class);
		assertEquals("2300.0, 200.0, 300.0", mesh.getResult());

		// Panel-A's piece reads Panel-B's Height and Panel-B's reads Panel-A's Finish; Panel-A's
		// piece is at index 1 because the mesh piece above holds index 0.
		host.connect("Panel-A,Panel-B", "Height|Finish", TellMeYourAttributeValue.class, TellMeYourAttributeValue.class);
		assertEquals("2400", aspect(host.get("Panel-A")).getConnectionByIndex(1).getResult());
		assertEquals("Oak", aspect(host.get("Panel-B")).getConnectionByIndex(0).getResult());

		// With no classes given, both sides get the default ConnectionPiece.
		assertEquals(ConnectionPiece.class, host.connect("Shelf-D,Shelf-E", null).getClass());

		// an unknown key is ignored; a malformed number throws
		assertThrows(NumberFormatException.class, () -> new TellMeAnImportantPointOnMesh().setParameters("colour=red;faceId=x"));
	}
}
