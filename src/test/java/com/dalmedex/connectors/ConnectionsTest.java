/*
 * Exercises the connection aspect through the example host. Each test builds connections with
 * ExampleHost.connect, which also solves. It then drives modification, save and load, copying or
 * fasteners the way the host would, and checks the pieces it finds by index or by connection key.
 * Save and load pass through XML strings, and load replaces an entity's aspect before reading it,
 * so the set of entities loaded decides which connectors can be resolved.
 */
package com.dalmedex.connectors;

import static com.dalmedex.connectors.ExampleHost.aspect;
import static com.dalmedex.connectors.ExampleHost.load;
import static com.dalmedex.connectors.ExampleHost.node;
import static com.dalmedex.connectors.ExampleHost.save;
import static org.junit.jupiter.api.Assertions.*;

import com.dalmedex.connectors.connections.pieces.TellMeAnImportantPoint;
import com.dalmedex.connectors.connections.pieces.TellMeAnImportantPointOnMesh;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import java.io.StringWriter;
import java.util.List;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.xmlFiles.XMLWriter;
import net.dalmedex.icebox.utilities.IDPool;

import org.junit.jupiter.api.Test;

// Solving, saving and loading, copying, fasteners, called as the host calls them.
class ConnectionsTest {
	/**
	 * JUnit Jupiter makes a new test instance per test method by default, so each test starts from
	 * its own example solution.
	 */
	private final ExampleHost host = new ExampleHost();

	/**
	 * Looks up the entity by id, then its piece at that position; the entity must already carry a
	 * connection aspect, since the result of aspect is used at once.
	 */
	private ConnectionPiece piece(String id, int index) {
		return aspect(host.get(id)).getConnectionByIndex(index);
	}

	@Test
	void aModifiedEntityRecalculatesItsPiecesAndTheirCounterpartsOnly() {
		// Two separate pairs, so the test can show that a change on one pair does not reach the
		// other.
		host.connect("Panel-A,Panel-B", null);
		host.connect("Shelf-D,Shelf-E", null);
		// connect solves before it returns, so a new piece starts unmodified.
		assertFalse(piece("Panel-A", 0).isModified());

		// Marking Panel-B modified flags its own piece and the counterpart on Panel-A that shares
		// the connection, while the Shelf pair stays clean.
		host.modify("Panel-B");
		assertTrue(piece("Panel-A", 0).isModified());
		assertTrue(piece("Panel-B", 0).isModified());
		assertFalse(piece("Shelf-D", 0).isModified());
		assertFalse(piece("Shelf-E", 0).isModified());
		// Solving recomputes the flagged pieces and clears their flags.
		host.solution.solve();
		assertFalse(piece("Panel-A", 0).isModified());
	}

	@Test
	void aPieceWhoseConnectorIsGoneIsRemovedAndTheOthersStillSolve() throws Exception {
		host.connect("Panel-A,Shelf-D", null);
		// The second connection gives Panel-A a point piece; its result is checked after the
		// reload.
		host.connect("Panel-A,Panel-B", null, TellMeAnImportantPoint.class, ConnectionPiece.class);
		host.connect("Shelf-E,Shelf-D", null);
		String a = save(host.get("Panel-A")), b = save(host.get("Panel-B")), e = save(host.get("Shelf-E"));

		// Shelf-D is not loaded, so no piece can resolve it
		load(host.get("Panel-A"), a);
		// Each load destroys the entity's current aspect before reading, so only the saved text
		// decides what comes back.
		load(host.get("Panel-B"), b);
		load(host.get("Shelf-E"), e);
		host.solution.solve();
		// Panel-A's Shelf-D piece is gone, so its Panel-B point piece moves from index 1 to 0;
		// Shelf-E, whose only connection was to Shelf-D, is left with no aspect at all.
		assertEquals(1, aspect(host.get("Panel-A")).getNumConnectionPieces());
		assertEquals("1000.0, 500.0, 2500.0", piece("Panel-A", 0).getResult());
		assertNull(aspect(host.get("Shelf-E")));
	}

	@Test
	void savedConnectionsLoadAndReconnectByUniqueId() throws Exception {
		// Parameters hold one entry per entity, split on '|' with limit -1: Panel-A's piece gets
		// the face choice and Box-C's gets the empty trailing entry.
		host.connect("Panel-A,Box-C", "faceSpecifier=BY_NORMAL;faceNormal=0,0,1|", TellMeAnImportantPointOnMesh.class, ConnectionPiece.class);
		host.connect("Panel-A,Panel-B", null, TellMeAnImportantPoint.class, ConnectionPiece.class);
		// The mesh piece's key, kept to show that load restores it rather than drawing a new one.
		long key = piece("Panel-A", 0).getConnectionKey();
		String a = save(host.get("Panel-A")), b = save(host.get("Panel-B")), c = save(host.get("Box-C"));

		load(host.get("Panel-A"), a);
		load(host.get("Panel-B"), b);
		load(host.get("Box-C"), c);
		// All three are loaded before solving, so each piece can find its counterpart by the
		// unique ids in the saved text.
		host.solution.solve();
		assertEquals("2300.0, 200.0, 300.0", piece("Panel-A", 0).getResult());
		assertEquals("1000.0, 500.0, 2500.0", piece("Panel-A", 1).getResult());
		assertEquals(key, piece("Panel-A", 0).getConnectionKey());
		// The connector is the loaded Box-C entity itself.
		assertArrayEquals(new IceEntity[] {host.get("Box-C")}, piece("Panel-A", 0).getConnectors());
		// The same key finds the counterpart on Box-C, which is its piece at index 0.
		assertSame(piece("Box-C", 0), aspect(host.get("Box-C")).getConnectionByKey(key));
		// Saving again after the round trip gives identical text.
		assertEquals(save(host.get("Panel-A")), a);
	}

	@Test
	void readingDropsIncompletePiecesAndReservesTheKeys() throws Exception {
		host.connect("Panel-A,Panel-B", null);
		// A key the pool has not yet issued, one past the id just drawn, so the test can show that
		// reading it keeps the pool from issuing it later.
		long unissued = IDPool.getIDPool().getUniqueId() + 1;
		String piece = ConnectionPiece.class.getName();
		// Of the three pieces, the first has no key and the second has a key but no connectors;
		// only the third is complete, and it also names a result attribute.
		String xml = "<Entity><Connection_Aspect><connectionPiecesSize>3</connectionPiecesSize>"
				+ "<" + piece + "><numConnectors>1</numConnectors><connectorUniqueId0>1</connectorUniqueId0></" + piece + ">"
				+ "<" + piece + "><connectionPieceKey>5</connectionPieceKey><numConnectors>0</numConnectors></" + piece + ">"
				+ "<" + piece + "><connectionPieceKey>" + unissued + "</connectionPieceKey><numConnectors>1</numConnectors>"
				+ "<connectorUniqueId0>1</connectorUniqueId0><resultAttributeID>Result</resultAttributeID></" + piece + ">"
				+ "</Connection_Aspect></Entity>";

		ConnectionAspect loaded = load(host.get("Panel-A"), xml);
		// The two incomplete pieces are dropped while reading.
		assertEquals(1, loaded.getNumConnectionPieces());
		assertEquals(unissued, loaded.getConnectionByIndex(0).getConnectionKey());
		assertEquals("Result", loaded.getConnectionByIndex(0).getResultAttributeId());
		// Neither a new connection nor a direct draw from the pool may reuse the key that was
		// read.
		assertNotEquals(unissued, host.connect("Shelf-D,Shelf-E", null).getConnectionKey());
		assertNotEquals(unissued, IDPool.getIDPool().getUniqueId());
	}

	@Test
	void copiesGetANewKeyAndLinkToCopiedConnectorsOrToTheOriginals() {
		// Both classes are given, so each side's piece is a TellMeAnImportantPoint.
		long key = host.connect("Panel-A,Panel-B", null, TellMeAnImportantPoint.class, TellMeAnImportantPoint.class).getConnectionKey();
		EntityObject a = (EntityObject)host.get("Panel-A"), b = (EntityObject)host.get("Panel-B");

		// Panel-A and Panel-B copied together
		EntityObject a2 = (EntityObject)a.clone(), b2 = (EntityObject)b.clone();
		// Each copy joins the solution, then gets its original's aspect through cloneTo; because
		// both were copied, the copied pieces link to each other under one new key.
		host.solution.add(a2);
		host.solution.add(b2);
		aspect(a).cloneTo(a2);
		aspect(b).cloneTo(b2);
		host.solution.solve();
		ConnectionPiece pieceA2 = aspect(a2).getConnectionByIndex(0), pieceB2 = aspect(b2).getConnectionByIndex(0);
		assertNotEquals(key, pieceA2.getConnectionKey());
		assertEquals(pieceA2.getConnectionKey(), pieceB2.getConnectionKey());
		assertArrayEquals(new IceEntity[] {b2}, pieceA2.getConnectors());
		assertArrayEquals(new IceEntity[] {a2}, pieceB2.getConnectors());
		assertEquals("1000.0, 500.0, 2500.0", pieceA2.getResult());

		// Panel-A copied alone: Panel-B gains a piece linking it to the copy
		EntityObject a3 = (EntityObject)a.clone();
		// Only Panel-A is copied this time, so its copy must link back to the original Panel-B.
		host.solution.add(a3);
		aspect(a).cloneTo(a3);
		host.solution.solve();
		ConnectionPiece pieceA3 = aspect(a3).getConnectionByIndex(0);
		assertArrayEquals(new IceEntity[] {b}, pieceA3.getConnectors());
		// Panel-B's new counterpart is found under the copy's key and has the copied piece's
		// class.
		ConnectionPiece gained = aspect(b).getConnectionByKey(pieceA3.getConnectionKey());
		assertArrayEquals(new IceEntity[] {a3}, gained.getConnectors());
		assertTrue(gained instanceof TellMeAnImportantPoint);
		// Panel-B keeps its original piece and gains one, two in all.
		assertEquals(2, aspect(b).getNumConnectionPieces());
		// The original pair stays linked under the original key.
		assertArrayEquals(new IceEntity[] {b}, aspect(a).getConnectionByKey(key).getConnectors());
		assertArrayEquals(new IceEntity[] {a}, aspect(b).getConnectionByKey(key).getConnectors());
	}

	@Test
	void fastenersKeepTheirKeyAndAreListedUnderTheHostAndConnectors() throws Exception {
		long key = host.connect("Panel-A,Panel-B", null).getConnectionKey();
		// One fastener with the key under each entity of the pair, one on Panel-B with another
		// key, one nested under Panel-A's fastener, and one on Shelf-D, which is not in this
		// connection.
		Fastener onA = fastener(host.get("Panel-A"), key), onB = fastener(host.get("Panel-B"), key);
		fastener(host.get("Panel-B"), key + 1);
		fastener(onA, key);
		fastener(host.get("Shelf-D"), key);

		// Only the two fasteners placed directly under the connection's entities with the matching
		// key are listed, Panel-A's first.
		assertEquals(List.of(onA, onB), aspect(host.get("Panel-A")).getListOfFasteners(key));
		// An unknown key gives an empty list, not null.
		assertEquals(List.of(), aspect(host.get("Panel-A")).getListOfFasteners(-5));
		assertTrue(((Fastener)onA.clone()).hasConnectionKey(key));

		// The fields are wrapped in a Fastener element so the text parses to a single root for
		// node.
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out);
		writer.writeElement("Fastener");
		onA.writeXMLFields(writer, null);
		writer.closeElement("Fastener");
		Fastener read = new Fastener("F", null, null);
		read.setFieldInfoFromXML(node(out.toString()), null, null);
		assertEquals(key, read.getConnectionKey());
		// An element with no key sets -1, overwriting the key read just before.
		read.setFieldInfoFromXML(node("<Fastener/>"), null, null);
		assertEquals(-1, read.getConnectionKey());
	}

	/**
	 * Creates a fastener carrying the key and adds it under parent; passing a fastener as parent
	 * nests it, as done for onA.
	 */
	private static Fastener fastener(MutableTreeNodeEntity parent, long key) {
		Fastener fastener = new Fastener("Fastener", null, null);
		fastener.initConnectionKey(key);
		parent.add(fastener);
		return fastener;
	}
}
