// Stands in for the CAD host: hands out unique ids, never one that a load reserved.
package net.dalmedex.icebox.utilities;

import java.util.HashSet;

public class IDPool {
	private static final IDPool pool = new IDPool();

	private long nextId = 1000000;
	private final HashSet<Long> reserved = new HashSet<Long>();

	public static IDPool getIDPool() {
		return pool;
	}

	public synchronized long getUniqueId() {
		while (reserved.contains(nextId))
			nextId++;
		return nextId++;
	}

	public synchronized void reserveUniqueId(long id) {
		reserved.add(id);
	}
}
