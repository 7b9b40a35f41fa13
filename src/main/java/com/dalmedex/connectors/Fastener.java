/*
 * A transformable entity that carries a long connection key tying it to a connection. The key
 * starts at -1, is set through initConnectionKey, is compared in hasConnectionKey and is read back
 * by getConnectionKey. It is copied by buildClone and saved as a "connectionKey" XML element; on
 * load, -1 is the default when that element is absent.
 */
package com.dalmedex.connectors;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;

public class Fastener extends TransformableEntity implements ConnectionMember {

	// Keys
	private long connectionKey = -1L;
	/**
	 * Copied by buildClone alongside connectionKey; this class does not write it to XML or read it
	 * back.
	 */
	private long potentialNewKey = -1L;

	public Fastener(String id, TypeObject newType, OptionObject newOption) {
		super(id, newType, newOption);
	}

	@Override
	public Object clone() {
		// The new Fastener gets the same id, type and option, then buildClone copies the
		// superclass state and both keys onto it.
		return buildClone(new Fastener(getId(), currentType, currentOption));
	}

	/**
	 * Returns the object it was given, so a subclass clone can chain through here after building
	 * its own instance.
	 */
	public Fastener buildClone(Fastener newObject) {
		super.buildClone(newObject);

		newObject.connectionKey = connectionKey;
		newObject.potentialNewKey = potentialNewKey;
		return newObject;
	}

	@Override
	protected void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException {
		super.writeXMLFields(writer, fileWriter);
		writer.writeTextElement("connectionKey", connectionKey + "");
	}

	@Override
	protected void setFieldInfoFromXML(Node node, DefaultMutableTreeNode parentTreeNode,
			PersistentFileManager.FileReader reader) {
		super.setFieldInfoFromXML(node, parentTreeNode, reader);
		// A missing element yields -1, the same value the constructor leaves, so a fastener saved
		// without a key loads as unassigned.
		connectionKey = XmlFileUtilities.getLongValueFromXML("connectionKey", node, -1);
	}

	/**
	 * Returns true if this fastener has the given connection key.
	 * 
	 * @param connectionKey
	 *            - The key to check against this fastener.
	 * @return True if it matches, otherwise false.
	 */
	public boolean hasConnectionKey(long connectionKey) {
		// Plain equality, so a fastener still at -1 matches a query for -1.
		if (this.connectionKey == connectionKey) {
			return true;
		}
		return false;
	}

	@Override
	public void initConnectionKey(long connectionKey) {
		this.connectionKey = connectionKey;
	}

	@Override
	public long getConnectionKey() {
		return connectionKey;
	}
}
