// Stands in for the CAD host: an element of a loaded solution's XML.
package net.dalmedex.icebox.utilities;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class Node {
	private final Element element;

	public Node(Element element) {
		this.element = element;
	}

	// child elements only, so whitespace never shifts positions
	public NodeList getChildNodes() {
		ArrayList<Node> children = new ArrayList<Node>();
		for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children.add(new Node((Element)child));
		return new NodeList(children);
	}

	public String getNodeName() {
		return element.getNodeName();
	}

	public String getTextContent() {
		return element.getTextContent();
	}
}
