/*
 * Aspect contract for an entity that owns connection pieces: adding them, finding one by key or by
 * connected entity, counting them, solving connectors and flagging modification.
 */
package com.dalmedex.connectors;

import com.dalmedex.icebox.icecore.aspects.IceAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import net.dirtt.icelib.main.Solution;

public interface IceConnectionAspect extends IceAspect {
	public void solveConnectors(Solution solution);
	
	public void addNewConnectionPiece(ConnectionPiece cp);
	
	public ConnectionPiece getConnectionByKey(long key);

	public int getNumConnectionPieces();

	public ConnectionPiece getConnectionTo(IceEntity connector);

	public void setModified(boolean b);
}
