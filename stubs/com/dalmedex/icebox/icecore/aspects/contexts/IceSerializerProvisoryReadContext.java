// Stands in for the CAD host: what the host's load hands an aspect, the element that encloses it.
package com.dalmedex.icebox.icecore.aspects.contexts;

import net.dalmedex.icebox.utilities.Node;

public class IceSerializerProvisoryReadContext {
	private final Node node;

	public IceSerializerProvisoryReadContext(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}
