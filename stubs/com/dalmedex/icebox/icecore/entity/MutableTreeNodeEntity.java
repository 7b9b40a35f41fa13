// Stands in for the CAD host: an entity in the solution's tree, with a parent and ordered children.
package com.dalmedex.icebox.icecore.entity;

import com.dalmedex.icebox.icecore.aspects.IceAspect;
import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.IceIdAspect;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.IceSpaceProvisoryAspect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MutableTreeNodeEntity implements IceEntity {
	private final LinkedHashMap<Class<? extends IceAspect>, IceAspect> aspects =
			new LinkedHashMap<Class<? extends IceAspect>, IceAspect>();
	private MutableTreeNodeEntity parent;
	private final ArrayList<MutableTreeNodeEntity> children = new ArrayList<MutableTreeNodeEntity>();

	public MutableTreeNodeEntity() {
		putAspect(IceIdAspect.class, new IceIdAspect());
		putAspect(IceModificationProvisoryAspect.class, new IceModificationProvisoryAspect());
		putAspect(IceAttributesProvisoryAspect.class, new IceAttributesProvisoryAspect());
		putAspect(IceSpaceProvisoryAspect.class, new IceSpaceProvisoryAspect());
	}

	@Override
	public IceAspect getAspect(Class<? extends IceAspect> aspectClass) {
		return aspects.get(aspectClass);
	}

	@Override
	public IceAspect findAspect(Class<? extends IceAspect> aspectClass) {
		return aspects.get(aspectClass);
	}

	public Map<Class<? extends IceAspect>, IceAspect> getAspects() {
		return aspects;
	}

	public void putAspect(Class<? extends IceAspect> aspectClass, IceAspect aspect) {
		aspect.assignHost(this);
		aspects.put(aspectClass, aspect);
	}

	public MutableTreeNodeEntity getParent() {
		return parent;
	}

	public List<MutableTreeNodeEntity> getChildren() {
		return children;
	}

	public void add(MutableTreeNodeEntity child) {
		child.parent = this;
		children.add(child);
	}
}
