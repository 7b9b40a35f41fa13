// Stands in for the CAD host: a change to a solution's selection.
package net.dirtt.icelib.events;

import net.dirtt.icelib.main.Solution;

public class SelectionEvent {
	private final Solution solution;

	public SelectionEvent(Solution solution) {
		this.solution = solution;
	}

	public Solution getSolution() {
		return solution;
	}
}
