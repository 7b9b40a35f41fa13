/*
 * Keeps an ordered list of connection pieces for one host entity and forwards work to them:
 * modification flags, solving, selection geometry, cloning and XML reads and writes. initialize
 * registers the aspect as a modification listener on the host's modification aspect, and destroy
 * unregisters it, so assignHost must be called before either. Pieces are found by the connector
 * they link to, by connection key or by list index, and each lookup returns the first match of a
 * linear scan. When deleteConnection removes the last piece, the aspect unregisters and takes
 * itself off its host.
 */
package com.dalmedex.connectors;

import com.dalmedex.icebox.icecore.aspects.IceAspect;
import com.dalmedex.icebox.icecore.aspects.IceAspectCloning;
import com.dalmedex.icebox.icecore.aspects.IceAspectInitialization;
import com.dalmedex.icebox.icecore.aspects.IceAspectSerialization;
import com.dalmedex.icebox.icecore.aspects.IceIdAspect;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.ModificationListener;
import com.dalmedex.icebox.icecore.aspects.contexts.IceSerializerProvisoryReadContext;
import com.dalmedex.icebox.icecore.aspects.contexts.IceSerializerProvisoryWriteContext;
import com.dalmedex.icebox.icecore.aspects.utilities.EntityClassFilter;
import com.dalmedex.icebox.icecore.aspects.utilities.NodeAspectUtilities;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;
import com.dalmedex.icebox.icecore.io.UniqueIdMappingLoadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dirtt.icelib.main.Solution;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;

import org.xith3d.scenegraph.TransformGroup;

/**
 * This is the object that actually lives in the scenegraph.  It has a number
 * of ConnectionPiece objects that handle all the work.
 */
public class ConnectionAspect implements IceConnectionAspect, IceAspectInitialization,
		IceAspectCloning, IceAspectSerialization, ModificationListener {
	/**
	 * Element name that wraps all pieces on write; readAspectFromXML searches for a child of this
	 * name, so both sides must use the same value.
	 */
	private static final String CONNECTION_ASPECT = "Connection_Aspect";
	private IceEntity host;
	/**
	 * Order matters: getConnectionByIndex, indexOf and replaceConnectionPieceByIndex use positions
	 * in this list, and solving, flagging and writing walk it front to back.
	 */
	private ArrayList<ConnectionPiece> connectionPieces = new ArrayList<ConnectionPiece>(1);
	
	@Override
	public void assignHost(IceEntity hostEntity) {
		host = hostEntity;
	}

	/**
	 * Needs assignHost first, since it reaches the modification aspect through the host.
	 */
	@Override
	public void initialize() {
		//All connection aspects need to listen for modification events so they will know if their
		//children are modified
		((IceModificationProvisoryAspect)getHost().getAspect(IceModificationProvisoryAspect.class)).addModificationListener(this);
	}
	
	@Override
	public IceEntity getHost() {
		return host;
	}
	
	@Override
	public void cloneTo(IceEntity clone) {
		// The clone gets its own aspect, registered as a listener on the clone's host and stored
		// under IceConnectionAspect before any pieces are copied into it; the clone must be a
		// MutableTreeNodeEntity for the cast.
		ConnectionAspect cloneAspect = new ConnectionAspect();
		cloneAspect.assignHost(clone);
		cloneAspect.initialize();
		((MutableTreeNodeEntity)clone).putAspect(IceConnectionAspect.class, cloneAspect);
		buildClone(cloneAspect);
	}
	
	/**
	 * Each new piece is created from the old piece's runtime class name and then filled by the old
	 * piece for the new host. If instantiation returns null, that piece is skipped, so the clone
	 * can end up with fewer pieces. The aspect passed in is returned.
	 */
	public ConnectionAspect buildClone(ConnectionAspect newAspect) {
		for (int i=0; i<connectionPieces.size(); i++) {
			ConnectionPiece cp = connectionPieces.get(i);
			//find the proper ConnectionPiece by class name, and then add it to the correct spot in the
			//new host connection aspect
			ConnectionPiece newPiece = ConnectionPiece.instantiateConnectionPiece(cp.getClass().getName());
			if (newPiece != null) {
				cp.buildClone(newAspect.getHost(), newPiece);
				newAspect.addNewConnectionPiece(newPiece);
			}
		}
		
		return newAspect;
	}
	
	@Override
	public int getNumConnectionPieces() {
		return connectionPieces.size();
	}
	
	@Override
	public ConnectionPiece getConnectionTo(IceEntity connector) {
		for (int i=0; i<connectionPieces.size(); i++) {
			ConnectionPiece connection = connectionPieces.get(i);
			if (connection.isConnectedTo(connector))
				return connection;
		}
		
		return null;
	}
	
	public void addNewConnectionPiece(ConnectionPiece cp) {
		connectionPieces.add(cp);
	}

	@Override
	public void setModified(boolean b) {
		for (int i=0; i<connectionPieces.size(); i++) {
			ConnectionPiece connPiece = connectionPieces.get(i);
			connPiece.setModified(b);
		}
	}
	
	/**
	 * This implements the ModificationListener method.
	 * Basically, this would be if something you are a child of changed.
	 * Pass the message along.
	 */
	@Override
	public void modified(boolean modified) {
		//better be a pretty good reason to not pass the modification along
		setModified(modified);
	}

	@Override
	public ConnectionPiece getConnectionByKey(long connectionKey) {
		for (int i=0; i<connectionPieces.size(); i++) {
			ConnectionPiece connPiece = connectionPieces.get(i);
			if (connPiece.getConnectionKey() == connectionKey) {
				//Found it!
				return connPiece;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes only the first piece with the key; an unknown key leaves the list unchanged.
	 */
	public void removeConnectionByKey(long connectionKey) {
		int deleteIndex = -1;

		for (int i=0; i<connectionPieces.size(); i++) {
			ConnectionPiece connPiece = connectionPieces.get(i);
			if (connPiece.getConnectionKey() == connectionKey) {
				//Found it!
				deleteIndex = i;
				break;
			}
		}
		
		if (deleteIndex != -1) {
			connectionPieces.remove(deleteIndex);			
		}
	}

	@Override
	public void solveConnectors(Solution solution) {
		// A piece may delete itself while solving, so a copy is walked to solve every other one.
		for (ConnectionPiece connPiece : new ArrayList<ConnectionPiece>(connectionPieces)) {
			connPiece.solveConnectionPiece(solution);
		}
	}

	public void addSelectionEntityForConnection(TransformGroup extraSelectionEntitiesGroup) {
		for (int i=0; i<connectionPieces.size(); i++) {
			ConnectionPiece connPiece = connectionPieces.get(i);
			connPiece.addSelectionEntityForConnection(extraSelectionEntitiesGroup);
		}
	}
	
	/**
	 * Candidates are the Fastener children one level below the host plus, when a piece has this
	 * key, those one level below each of its connectors. Only candidates that carry the key are
	 * returned. Example: for a key with no piece, only the host's own fasteners are checked.
	 */
	public List<Fastener> getListOfFasteners(long connectionKey) {
		ArrayList<Fastener> fasteners = new ArrayList<Fastener>();
		ArrayList<Fastener> listToCheck = new ArrayList<Fastener>();
		
		//acquire direct children as fasteners
		Iterable<Fastener> children = NodeAspectUtilities.getFilteredChildren(getHost(), 
				new EntityClassFilter(Fastener.class), 1);

		for (Fastener child : children)
			listToCheck.add(child);
		
		//acquire fasteners on the connectors
		ConnectionPiece connPiece = getConnectionByKey(connectionKey);
		if (connPiece != null) {
			IceEntity[] connectors = connPiece.getConnectors();
			for (int i=0; i<connectors.length; i++) {
				children = NodeAspectUtilities.getFilteredChildren(connectors[i], 
						new EntityClassFilter(Fastener.class), 1);
				
				for (Fastener child : children)
					listToCheck.add(child);
			}
		}
		
		//compare fastener keys and add results to main fastener array list
		for (Fastener fastener : listToCheck) {
			if (fastener.hasConnectionKey(connectionKey))
				fasteners.add(fastener);
		}

		return fasteners;
	}
	
	@Override
	public void readAspectFromXML(IceSerializerProvisoryReadContext context, 
			Class<? extends IceAspect> expectedInterface) throws IOException {
		
		// Registers the host under its unique id in the solution's load map, so pieces whose
		// stored connector ids name this entity can later be resolved to it; this is why the
		// host's id aspect must be read first.
		UniqueIdMappingLoadManager.addReference(NodeAspectUtilities.getSolution(getHost()), 
				getHost(), (((IceIdAspect)getHost().getAspect(IceIdAspect.class)).getUniqueId()));

		Node node = context.getNode();		
		Node abilityNode = XmlFileUtilities.findChildNodeByName(CONNECTION_ASPECT, node);
		if (abilityNode != null) {
			// A missing or zero count leaves the current list as it is; any positive count
			// replaces it.
			int size = XmlFileUtilities.getIntValueFromXML("connectionPiecesSize", abilityNode, 0);
			if (size > 0) {
				connectionPieces = new ArrayList<ConnectionPiece>(size);
				NodeList children = abilityNode.getChildNodes();
				// Child 0 is skipped. Each later child is named after a piece class; children that
				// yield no piece are dropped.
				for (int i=1; i<children.getLength(); i++) {
					Node childNode = children.item(i);
					ConnectionPiece connPiece = ConnectionPiece.readXMLDataPreinstantiate(childNode, getHost());
					if (connPiece != null) {
						connPiece.setFieldInfoFromXML(childNode);
						connectionPieces.add(connPiece);
					}
				}
			}
		}
	}

    @Override
    public Collection<Class<? extends IceAspect>> getReadAspectDependencies() {
        // The read depends on both aspects: the id for the reference registration and the
        // modification aspect for listening.
        ArrayList<Class<? extends IceAspect>> list = new ArrayList<Class<? extends IceAspect>>();

        list.add(IceIdAspect.class);

        // Needed because the connection aspect listens for modifications from all the
        // child entities it connects.
        list.add(IceModificationProvisoryAspect.class);

        return list;
    }
    
	@Override
	public void writeAspectToXML(IceSerializerProvisoryWriteContext context, 
			Class<? extends IceAspect> expectedInterface) throws IOException {
		
		XMLWriter writer = context.getWriter();	
		writer.writeElement(CONNECTION_ASPECT);
		// readAspectFromXML checks this count before it reads any piece, so a list written as
		// empty reads back as no pieces.
		writer.writeTextElement("connectionPiecesSize", 
				"" + ((connectionPieces != null) ? connectionPieces.size() : 0));
		
		for (int i=0; (connectionPieces != null) && (i<connectionPieces.size()); i++) {
			ConnectionPiece connPiece = connectionPieces.get(i);
			// Each piece's element is named by its fully qualified class name, which the read side
			// uses to instantiate it again.
			writer.writeElement(connPiece.getClass().getName());
			connPiece.writeXMLFields(writer, context.getFileWriter());
			writer.closeElement(connPiece.getClass().getName());
		}
	
		writer.closeElement(CONNECTION_ASPECT);
	}


	/**
	 * An index outside the list throws IndexOutOfBoundsException; there is no range check here.
	 */
	public ConnectionPiece getConnectionByIndex(int index) {
		return connectionPieces.get(index);
	}

	public void replaceConnectionPieceByIndex(int connectionPieceIndex,
			ConnectionPiece newPiece) {
		
		// An index outside the list is ignored without error; otherwise the piece is swapped in
		// place, so the other indices stay the same.
		if (connectionPieceIndex >= 0 && connectionPieceIndex<connectionPieces.size()) {
			connectionPieces.remove(connectionPieceIndex);
			connectionPieces.add(connectionPieceIndex, newPiece);
		}
		
	}
	
	/**
	 * Matches by identity, not equals; returns -1 when the piece is absent.
	 */
	public int indexOf(ConnectionPiece cp) {
		for (int i=0; i<connectionPieces.size(); i++)
			if (connectionPieces.get(i) == cp)
				return i;
		
		return -1;
	}
	
	public void destroy() {
		//Stop listening for modifications on the host.
	    ((IceModificationProvisoryAspect)getHost().getAspect(IceModificationProvisoryAspect.class)).removeModificationListener(this);
	}
	
	/**
	 * The aspect found is cast to ConnectionAspect. Once its last piece is gone, it stops
	 * listening and is removed from the entity's aspect map.
	 */
	public static void deleteConnection(IceEntity entity, long connKey) {
		ConnectionAspect connAspect = (ConnectionAspect)entity.findAspect(IceConnectionAspect.class);
		if (connAspect != null) {
			connAspect.removeConnectionByKey(connKey);
			
			//check to see if there are any pieces left. if no pieces left, remove the aspect
			int count = connAspect.getNumConnectionPieces();
			if (count==0) {
				connAspect.destroy();
				((MutableTreeNodeEntity)entity).getAspects().remove(IceConnectionAspect.class);
			}
		}
	}
}
