// Stands in for the CAD host: during a load, maps each solution's unique ids to the entities read.
package com.dalmedex.icebox.icecore.io;

import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.util.HashMap;
import java.util.Map;

import net.dirtt.icelib.main.Solution;

public class UniqueIdMappingLoadManager {
	private static final Map<Solution, Map<Long, IceEntity>> references = new HashMap<Solution, Map<Long, IceEntity>>();

	public static synchronized void addReference(Solution solution, IceEntity entity, long uniqueId) {
		references.computeIfAbsent(solution, s -> new HashMap<Long, IceEntity>()).put(uniqueId, entity);
	}

	// null when no entity of that id was read into the solution
	public static synchronized IceEntity getReference(Solution solution, long uniqueId) {
		Map<Long, IceEntity> map = references.get(solution);
		return (map == null) ? null : map.get(uniqueId);
	}
}
