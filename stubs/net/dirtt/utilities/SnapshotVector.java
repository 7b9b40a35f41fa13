// Stands in for the CAD host: a list copied out of the model, safe to read while it changes.
package net.dirtt.utilities;

import java.util.Collection;
import java.util.Vector;

public class SnapshotVector<E> extends Vector<E> {
	public SnapshotVector() {
	}

	public SnapshotVector(Collection<? extends E> elements) {
		super(elements);
	}
}
