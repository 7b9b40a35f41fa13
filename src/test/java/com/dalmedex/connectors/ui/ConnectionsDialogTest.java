/*
 * Drives the Connections dialog and the menu actions as a user would. Each test sets the selection
 * on the example host, runs CreateConnectionAction or ShowConnectionsDialog as the menu does, and
 * answers confirmation dialogs by clicking their buttons. The dialog is one shared instance,
 * reached through ConnectionsDialog.instance, and it follows selection only in solutions
 * registered with it, so each test registers its new host first. Helpers find the tab pane, the
 * type combos and the read-only Result fields by walking the dialog's components. After every
 * action, settle lets the event queue and Swing thread finish what it scheduled before anything is
 * checked.
 */
package com.dalmedex.connectors.ui;

import static com.dalmedex.connectors.ExampleHost.aspect;
import static com.dalmedex.connectors.ExampleHost.answer;
import static com.dalmedex.connectors.ExampleHost.find;
import static com.dalmedex.connectors.ExampleHost.settle;
import static com.dalmedex.connectors.ExampleHost.type;
import static org.junit.jupiter.api.Assertions.*;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.connectors.ConnectionTypeManager;
import com.dalmedex.connectors.ExampleHost;
import com.dalmedex.connectors.connections.pieces.TellMeAnImportantPoint;
import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.dalmedex.catalogs.authoring.tools.EntityLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Connecting, showing, changing, deleting, saving results and the connection types, run as a user runs them from the
// example host's menu and the Connections dialog.
class ConnectionsDialogTest {
	private ExampleHost host;

	@BeforeEach
	void registerTheSolution() {
		host = new ExampleHost();
		// Registration makes the shared dialog follow this solution's selection; after
		// unregistering, selection changes no longer reach it, as the show test checks at its end.
		ConnectionsDialog.registerSolution(host.solution);
	}

	private void create(String... ids) {
		// Both actions work on the current selection, so it is set first; the event passed is
		// null.
		host.select(ids);
		new CreateConnectionAction(host.solution).actionPerformed(null);
	}

	private void show(String... ids) throws Exception {
		host.select(ids);
		new ShowConnectionsDialog(host.solution).actionPerformed(null);
		settle();
	}

	private List<String> texts(Class<? extends javax.swing.JComponent> type) {
		List<String> texts = new ArrayList<String>();
		// Depth-first texts of the labels or buttons under the content pane; anything that is not
		// a JLabel is read as a button.
		for (Object c : find(ConnectionsDialog.instance.getContentPane(), type))
			texts.add(c instanceof JLabel ? ((JLabel)c).getText() : ((AbstractButton)c).getText());
		return texts;
	}

	private JTabbedPane tabs() {
		List<JTabbedPane> tabs = find(ConnectionsDialog.instance.getContentPane(), JTabbedPane.class);
		// Null when the dialog shows no tabs, as for an entity without connections.
		return tabs.isEmpty() ? null : tabs.get(0);
	}

	// the dialog's piece type combo of a column, and its Result field
	private ConnectionsDialog.ChangeConnectionPiece combo(int column) {
		// The combo at that depth-first position under the tab pane, one per column.
		return find(tabs(), ConnectionsDialog.ChangeConnectionPiece.class).get(column);
	}

	private JTextField result(int column) {
		// Result fields are the only non-editable text fields; the editable ones hold attribute
		// ids.
		return find(tabs(), JTextField.class).stream().filter(f -> !f.isEditable()).toList().get(column);
	}

	private void choose(int column, String type) throws Exception {
		SwingUtilities.invokeAndWait(() -> combo(column).setSelectedItem(type));
		settle();
	}

	@Test
	void createConnectsTheSelectedEntitiesAndOpensTheDialogOnTheFirst() throws Exception {
		IceEntity a = host.get("Panel-A"), b = host.get("Panel-B");
		// A single selected entity creates no connection.
		create("Panel-A");
		settle();
		assertNull(aspect(a));

		// the dialog already shows Panel-A without connections; creating one rebuilds it
		show("Panel-A", "Panel-B");
		assertTrue(texts(JLabel.class).contains("No connections for entity."));
		// The dialog is already showing Panel-A, so creating the connection rebuilds it in place.
		create("Panel-A", "Panel-B");
		settle();
		ConnectionPiece pieceA = aspect(a).getConnectionByIndex(0), pieceB = aspect(b).getConnectionByIndex(0);
		// No piece class was chosen, so both sides get the default class under one shared key.
		assertEquals(ConnectionPiece.class, pieceA.getClass());
		assertEquals(pieceA.getConnectionKey(), pieceB.getConnectionKey());
		assertArrayEquals(new IceEntity[] {b}, pieceA.getConnectors());
		assertArrayEquals(new IceEntity[] {a}, pieceB.getConnectors());
		assertTrue(ConnectionsDialog.instance.isVisible());
		assertEquals(1, tabs().getTabCount());
		// The dialog names the first selected entity and shows one tab, for its new connection.
		assertEquals("Panel-A", ((EntityLabel)find(ConnectionsDialog.instance.getContentPane(), EntityLabel.class).get(0)).getText());
	}

	@Test
	void fiveOrMoreAskFirstAndNoChangesNothing() throws Exception {
		// Five entities ask for confirmation first; answering No leaves every entity without an
		// aspect.
		create("Panel-A", "Panel-B", "Box-C", "Shelf-D", "Shelf-E");
		answer("No");
		settle();
		for (IceEntity entity : host.all("Panel-A", "Panel-B", "Box-C", "Shelf-D", "Shelf-E"))
			assertNull(aspect(entity));

		create("Panel-A", "Panel-B", "Box-C", "Shelf-D", "Shelf-E");
		answer("Yes");
		settle();
		// Yes makes one connection among all five, so Shelf-E's piece lists the other four.
		assertEquals(4, aspect(host.get("Shelf-E")).getConnectionByIndex(0).getConnectors().length);
	}

	@Test
	void showListsATabPerConnectionAndFollowsTheSelection() throws Exception {
		long key = host.connect("Panel-A,Panel-B", null).getConnectionKey();
		host.connect("Panel-A,Shelf-D", null);
		// the host opens the hidden dialog directly, and it shows the selection at once
		SwingUtilities.invokeAndWait(() -> ConnectionsDialog.instance.setVisible(false));
		host.select("Panel-A");
		ConnectionsDialog.open(host.solution);
		settle();

		// Tabs and delete buttons name the key by its last four digits, so a key of 123456 shows
		// as "..3456".
		String last4 = ("" + key).substring(("" + key).length() - 4);
		assertEquals(2, tabs().getTabCount());
		assertEquals("Connection Key: .." + last4, tabs().getTitleAt(0));
		List<String> labels = texts(JLabel.class), buttons = texts(AbstractButton.class);
		assertTrue(buttons.contains("Delete Connection: .." + last4));
		assertTrue(labels.containsAll(List.of("Panel-A", "Panel-B", "Connection Piece Type:", "Result:", "Attribute ID:")));
		// Each tab has two columns, one per entity of the connection, and each column has its own
		// save checkbox and type combo.
		assertEquals(2, find((java.awt.Container)tabs().getComponentAt(0), JCheckBox.class).stream()
				.filter(c -> c.getText().equals("Save result in attribute.")).count());
		assertEquals(2, find((java.awt.Container)tabs().getComponentAt(0), ConnectionsDialog.ChangeConnectionPiece.class).size());

		// Box-C has no connections, so the tab pane is removed and a message shows instead.
		show("Box-C");
		assertNull(tabs());
		assertTrue(texts(JLabel.class).containsAll(List.of("Box-C", "No connections for entity.")));
		// An empty selection blanks the entity label.
		show();
		assertEquals("", texts(EntityLabel.class).get(0));

		// an unregistered solution is no longer followed
		ConnectionsDialog.unregisterSolution(host.solution);
		host.select("Panel-A");
		settle();
		assertEquals("", texts(EntityLabel.class).get(0));
	}

	@Test
	void changingTheTypeReplacesThePieceAndSwitchingBackRestoresIt() throws Exception {
		ConnectionPiece original = host.connect("Panel-A,Panel-B", null);
		show("Panel-A");
		// Panel-A's default piece is swapped for a point piece through its combo.
		choose(0, "Tell Me a Point");

		ConnectionPiece point = aspect(host.get("Panel-A")).getConnectionByIndex(0);
		assertTrue(point instanceof TellMeAnImportantPoint);
		// The replacement keeps the connection key and connectors of the piece it replaces.
		assertEquals(original.getConnectionKey(), point.getConnectionKey());
		assertArrayEquals(original.getConnectors(), point.getConnectors());
		assertEquals("1000.0, 500.0, 2500.0", result(0).getText());

		choose(0, "Default Connection");
		// Switching back restores the very same objects, so a type chosen earlier returns its
		// earlier piece rather than a new one.
		assertSame(original, aspect(host.get("Panel-A")).getConnectionByIndex(0));
		choose(0, "Tell Me a Point");
		assertSame(point, aspect(host.get("Panel-A")).getConnectionByIndex(0));
	}

	@Test
	void deleteRemovesTheConnectionFromEveryEntityOnlyOnYes() throws Exception {
		host.connect("Panel-A,Panel-B", null);
		long other = host.connect("Panel-A,Box-C", null).getConnectionKey();
		show("Panel-A");
		// The first button in the first tab, the Panel-B connection, is its delete button.
		AbstractButton delete = find((java.awt.Container)tabs().getComponentAt(0), AbstractButton.class).get(0);

		// The click runs later on the Swing thread, which leaves the test thread free to find and
		// answer the confirmation.
		SwingUtilities.invokeLater(delete::doClick);
		answer("No");
		settle();
		assertEquals(2, aspect(host.get("Panel-A")).getNumConnectionPieces());

		SwingUtilities.invokeLater(delete::doClick);
		answer("Yes");
		settle();
		// Yes removes the connection from both entities; Panel-B had no other, so it loses its
		// aspect, and one tab remains.
		assertEquals(1, aspect(host.get("Panel-A")).getNumConnectionPieces());
		assertEquals(other, aspect(host.get("Panel-A")).getConnectionByIndex(0).getConnectionKey());
		assertNull(aspect(host.get("Panel-B")));
		assertEquals(1, tabs().getTabCount());
	}

	@Test
	void aCheckedResultIsSavedInTheAttributeAtEachSolve() throws Exception {
		host.connect("Panel-A,Panel-B", null, TellMeAnImportantPoint.class, ConnectionPiece.class);
		show("Panel-A");
		JCheckBox check = find(tabs(), JCheckBox.class).get(0);
		JTextField attribute = find(tabs(), JTextField.class).stream().filter(JTextField::isEditable).toList().get(0);

		// Checking the box and then typing an attribute id makes the solve store Panel-A's point
		// result under that id.
		SwingUtilities.invokeAndWait(check::doClick);
		settle();
		type(attribute, "Result");
		assertEquals("1000.0, 500.0, 2500.0", host.attribute("Panel-A", "Result"));

		// Once unchecked, a later solve of the modified Panel-A leaves the attribute's own value
		// in place.
		SwingUtilities.invokeAndWait(check::doClick);
		settle();
		((IceAttributesProvisoryAspect)host.get("Panel-A").getAspect(IceAttributesProvisoryAspect.class)).modifyValue("Result", "kept");
		host.modify("Panel-A");
		host.solution.solve();
		assertEquals("kept", host.attribute("Panel-A", "Result"));
	}

	@Test
	void theTypeComboOffersTheBuiltInAndRegisteredTypes() throws Exception {
		// The type is registered under a display name for the combo, and getRegisteredClass finds
		// it by the class's simple name.
		ConnectionTypeManager.registerConnectionType("Registered Type", RegisteredPiece.class);
		host.connect("Panel-A,Panel-B", null);
		show("Panel-A");

		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < combo(0).getItemCount(); i++)
			offered.add((String)combo(0).getItemAt(i));
		assertTrue(offered.containsAll(List.of("Default Connection", "Tell Me Your Attribute Value", "Tell Me a Point",
				"Tell Me a Point on Mesh", "Tell Me a Projected Distance to a Point", "Registered Type")));
		assertEquals(RegisteredPiece.class, ConnectionTypeManager.getRegisteredClass("RegisteredPiece"));
		assertEquals(TellMeAnImportantPoint.class, ConnectionTypeManager.getRegisteredClass("TellMeAnImportantPoint"));
		// An unknown name gives null.
		assertNull(ConnectionTypeManager.getRegisteredClass("Unknown"));

		choose(0, "Registered Type");
		// Choosing the registered name replaces the piece with an instance of that class.
		assertTrue(aspect(host.get("Panel-A")).getConnectionByIndex(0) instanceof RegisteredPiece);
	}

	/**
	 * Empty subclass, used only as a class to register and choose.
	 */
	public static class RegisteredPiece extends ConnectionPiece {
	}
}
