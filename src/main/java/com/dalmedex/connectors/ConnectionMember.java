/*
 * Declares a long connection key that an object is given and reports.
 */
package com.dalmedex.connectors;

public interface ConnectionMember {
	public void initConnectionKey(long key);
	public long getConnectionKey();
}
