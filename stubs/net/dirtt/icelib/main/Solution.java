// Stands in for the CAD host: the root of a design, with its selection, lock and listeners.
package net.dirtt.icelib.main;

import com.dalmedex.connectors.system.ConnectorsSystem;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.DataModelListener;
import net.dirtt.icelib.events.SelectionEvent;
import net.dirtt.icelib.events.SelectionListener;
import net.dirtt.utilities.SnapshotVector;

public class Solution extends MutableTreeNodeEntity {
	private final SnapshotVector<IceEntity> selection = new SnapshotVector<IceEntity>();
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final CopyOnWriteArrayList<DataModelListener> modelListeners = new CopyOnWriteArrayList<DataModelListener>();
	private final CopyOnWriteArrayList<SelectionListener> selectionListeners = new CopyOnWriteArrayList<SelectionListener>();

	// a copy, in the order the entities were selected
	public SnapshotVector<IceEntity> getSelectedIceEntities() {
		return new SnapshotVector<IceEntity>(selection);
	}

	public void setSelectedIceEntities(Collection<? extends IceEntity> entities) {
		lock.writeLock().lock();
		try {
			selection.clear();
			selection.addAll(entities);
		} finally {
			lock.writeLock().unlock();
		}
	}

	// the host's solve is where the plug-in's connections solve
	public void solve() {
		ConnectorsSystem.solveConnectors(this);
	}

	public void fireModelEvents() {
		for (DataModelListener listener : modelListeners)
			listener.dataModelChanged(new DataModelChangedEvent(this));
	}

	public void fireSelectionEvents() {
		for (SelectionListener listener : selectionListeners)
			listener.selectionChanged(new SelectionEvent(this));
	}

	public void getReadLock() {
		lock.readLock().lock();
	}

	public void releaseReadLock() {
		lock.readLock().unlock();
	}

	public void addDataModelListener(DataModelListener listener) {
		modelListeners.add(listener);
	}

	public void removeDataModelListener(DataModelListener listener) {
		modelListeners.remove(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}
}
