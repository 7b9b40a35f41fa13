// Stands in for the CAD host: walks the tree of entities under a solution.
package com.dalmedex.icebox.icecore.aspects.utilities;

import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import java.util.ArrayList;

import net.dirtt.icelib.main.Solution;

public class NodeAspectUtilities {

	// the descendants down to depth whose class the filter accepts, parents before children
	@SuppressWarnings("unchecked")
	public static <T> Iterable<T> getFilteredChildren(IceEntity entity, EntityClassFilter filter, int depth) {
		ArrayList<T> found = new ArrayList<T>();
		for (int i = 0; depth > 0 && i < getChildCount(entity); i++) {
			IceEntity child = getChildAt(entity, i);
			if (filter.accept(child))
				found.add((T)child);
			for (Object grandChild : getFilteredChildren(child, filter, depth - 1))
				found.add((T)grandChild);
		}
		return found;
	}

	// the solution above the entity, or null when it is in none
	public static Solution getSolution(IceEntity entity) {
		while (entity != null && !(entity instanceof Solution))
			entity = ((MutableTreeNodeEntity)entity).getParent();
		return (Solution)entity;
	}

	public static int getChildCount(IceEntity entity) {
		return ((MutableTreeNodeEntity)entity).getChildren().size();
	}

	public static IceEntity getChildAt(IceEntity entity, int index) {
		return ((MutableTreeNodeEntity)entity).getChildren().get(index);
	}
}
