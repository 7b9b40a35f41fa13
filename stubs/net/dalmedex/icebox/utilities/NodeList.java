// Stands in for the CAD host: the child elements of a Node.
package net.dalmedex.icebox.utilities;

import java.util.List;

public class NodeList {
	private final List<Node> nodes;

	public NodeList(List<Node> nodes) {
		this.nodes = nodes;
	}

	public int getLength() {
		return nodes.size();
	}

	public Node item(int index) {
		return nodes.get(index);
	}
}
