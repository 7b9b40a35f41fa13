// Stands in for the CAD host: a change to a solution's model.
package net.dirtt.icelib.events;

import net.dirtt.icelib.main.Solution;

public class DataModelChangedEvent {
	private final Solution root;

	public DataModelChangedEvent(Solution root) {
		this.root = root;
	}

	public Solution getRoot() {
		return root;
	}
}
