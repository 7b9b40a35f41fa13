// Stands in for the CAD host: an entity's modified flag and its listeners.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import java.util.ArrayList;

public class IceModificationProvisoryAspect implements IceAspect {
	private IceEntity host;
	private boolean modified;
	private final ArrayList<ModificationListener> listeners = new ArrayList<ModificationListener>();

	@Override
	public void assignHost(IceEntity host) {
		this.host = host;
	}

	@Override
	public IceEntity getHost() {
		return host;
	}

	public void addModificationListener(ModificationListener listener) {
		listeners.add(listener);
	}

	public void removeModificationListener(ModificationListener listener) {
		listeners.remove(listener);
	}

	public void setModified(boolean b) {
		modified = b;
		for (ModificationListener listener : new ArrayList<ModificationListener>(listeners))
			listener.modified(b);

		// a changed child modifies its parent
		MutableTreeNodeEntity parent = ((MutableTreeNodeEntity)host).getParent();
		if (b && parent != null)
			((IceModificationProvisoryAspect)parent.getAspect(IceModificationProvisoryAspect.class)).setModified(true);
	}
}
