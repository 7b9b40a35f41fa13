package com.dalmedex.connectors;

import com.dalmedex.connectors.connections.pieces.ModifyConnectionPieceCommand;
import com.dalmedex.connectors.system.ConnectorsSystem;
import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.IceIdAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.io.UniqueIdMappingLoadManager;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.attributes.Attribute;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.utilities.IceOptionPane;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.IDPool;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icecore.plugin.PluginManager;

import org.xith3d.scenegraph.TransformGroup;

public class ConnectionPiece implements ConnectionMember {
	private static final String CONNECTION_PIECE = "Connection_Piece";
	/**
	 * Starts true so the first solve always runs calculate().
	 */
	private boolean isModified = true;
	/**
	 * Set by buildClone and cleared on the next resolveIds, which remaps connectors to their
	 * clones.
	 */
	private boolean isCloning = false;
	
	private long connectionKey;
	private IceEntity hostConnector;
	/**
	 * Must be non-null before isConnectedTo, setModified or solveConnectionPiece run, since they
	 * iterate it directly.
	 */
	private IceEntity[] connectors;
	/** While awaiting resolution at solution read in. These are references by unique ID */
	private long[] connectorIds;
	
	/** If we are producing a value, this is where it goes */
	private String resultAttributeId = null;

	/**
	 * Initializes the piece with already known connector entities
	 */
	public void initialize(long key, IceEntity host, IceEntity... connectors) {
		initConnectionKey(key);
		hostConnector = host;
		// Keeps the caller's varargs array itself.
		this.connectors = connectors;
	}
	
	/**
	 * Extended version that can be called during read in. Connector ids
	 * will be replaced later by reference resolution
	 */
	public void initialize(long key, IceEntity host, long... connectorIds) {
		initConnectionKey(key);
		hostConnector = host;
		// Connectors are filled from these ids in resolveIds on the first solve.
		this.connectorIds = connectorIds;
	}
	
	public void setHostConnector(IceEntity host) {
		hostConnector = host;
	}
	
	public Object clone() throws CloneNotSupportedException {
		// Forces copies through buildClone, which assigns a new connection key.
		throw new CloneNotSupportedException("Use buildClone() instead of clone()");
	}
	
	@SuppressWarnings("unchecked")
	public <CP extends ConnectionPiece> CP buildClone(IceEntity newHost, CP newObject) {
		ConnectionPiece newCP = newObject;
		
		//link to the grand scheme of connectors system
		newCP.connectionKey = ConnectorsSystem.getNewConnectionKey(connectionKey);
		newCP.isCloning = true;
		ConnectorsSystem.storeReference(newHost, getHost());

		newCP.hostConnector = newHost;
		
		if ((connectors != null) && (connectors.length > 0)) {
			//need to re-establish the connections to the existing items. These connections
			//will hopefully be reference resolved later on down the road
			newCP.connectors = new IceEntity[connectors.length];
			for (int i=0; i<connectors.length; i++)
				newCP.connectors[i] = connectors[i];
		}
		
		newCP.resultAttributeId = resultAttributeId;
		
		return newObject;
	}
	
	/**
	 * Unlike buildClone, keeps the same key and cloning state and registers nothing with
	 * ConnectorsSystem.
	 */
	public ConnectionPiece buildInternalDuplicate(ConnectionPiece newCP) {
		newCP.connectionKey = connectionKey;
		newCP.isCloning = isCloning;
		
		newCP.hostConnector = hostConnector;
		
		if ((connectors != null) && (connectors.length > 0)) {
			//copy the references to the existing connectors
			newCP.connectors = new IceEntity[connectors.length];
			for (int i=0; i<connectors.length; i++)
				newCP.connectors[i] = connectors[i];
		}
		
		newCP.resultAttributeId = resultAttributeId;
		
		return newCP;
	}
	
	public boolean isConnectedTo(IceEntity connector) {
		for (int i=0; i<connectors.length; i++) {
			if (connectors[i] == connector)
				return true;
		}
		
		return false;
	}
	public IceEntity getHost() {
		return hostConnector;
	}
	public IceEntity[] getConnectors() {
		return connectors;
	}
	
	public void setModified(boolean b) {
		// Only a false-to-true change spreads to counterparts. Stopping at pieces already modified
		// ends loops between pieces that point at each other. The flag is cleared only in
		// solveConnectionPiece.
		if (!b) return;

		boolean changed = isModified ^ b;
		isModified = b;
		if (b && changed) {
			//toggled modification from false to true, tell your connectees
			for (int i=0; i<connectors.length; i++) {
				// Every connector must carry an IceConnectionAspect; the counterpart is the piece
				// there with the same key.
				ConnectionPiece otherPiece = ((IceConnectionAspect)connectors[i].
						getAspect(IceConnectionAspect.class)).getConnectionByKey(connectionKey);
				if (otherPiece != null)
					otherPiece.setModified(b);
			}
		}
	}
	
	public boolean isModified() {
		return isModified;
	}

	public void solveConnectionPiece(Solution solution) {
		// Ids are resolved first, so an id with no mapped entity becomes a null connector and
		// triggers deletion below.
		resolveIds(solution);

		//If the connector no longer exists, then yank out the connection from the host
		//to clean up
		boolean doDelete = false;
		for (int i=0; i<connectors.length; i++)
			if (connectors[i] == null) {
				doDelete = true;
				break;
			}
			
		if (doDelete) {
			// Removes this piece from the host's aspect, and removes the aspect itself if this was
			// its last piece.
			ConnectionAspect.deleteConnection(getHost(), getConnectionKey());
		}
		else
			if (isModified()) {
				//Run our calculations...
				calculate();
				//... and do push up tasks based on those calculations
				postCalculate();
				// Cleared only after calculate() and postCalculate() both return.
				isModified = false;
			}
	}

	private void postCalculate() {
		if (hasResultAttribute()) {
			// The result is written only if the host already has an attribute with that id.
			Attribute attr = ((IceAttributesProvisoryAspect)getHost().getAspect(IceAttributesProvisoryAspect.class)).getAttributeObject(resultAttributeId);
			if (attr != null)
				((IceAttributesProvisoryAspect)getHost().getAspect(IceAttributesProvisoryAspect.class)).modifyValue(resultAttributeId, getResult());
		}
	}
	
	private void resolveIds(Solution solution) {
		if (connectorIds != null) {
			connectors = new IceEntity[connectorIds.length];
			for (int i=0; i<connectorIds.length; i++) {
				IceEntity connector = UniqueIdMappingLoadManager.getReference(solution, connectorIds[i]);
				connectors[i] = connector;
			}
			// Ids are consumed once; later solves reuse the resolved connectors.
			connectorIds = null;
		}

		//For cloned connections, resolve the connectors to the new cloned value (if it exists)
		//or create an analog on the connector as a last resort.
		
		if (isCloning) {
			//reset cloning flag
			isCloning = false;
			
			// If the connector was cloned too, point at its clone. Otherwise add a matching cloned
			// piece to the original connector so the link exists on both sides; that piece is then
			// solved at once.
			for (int i=0; i<connectors.length; i++) {
				//The reference is either in the connector store
				//or it doesn't exist.
				IceEntity newRef = ConnectorsSystem.getStoredReference(connectors[i]);
				if (newRef != null) {
					connectors[i] = newRef;
				}
				else {
					//we don't have a reference stored locally so do last ditch attempt.
					long originalKey = ConnectorsSystem.getOriginalKey(getConnectionKey());
					ConnectionPiece originalPiece = ((IceConnectionAspect)connectors[i].getAspect(IceConnectionAspect.class)).getConnectionByKey(originalKey);
					//instantiate a copy of the original piece on the connectors[i] entity
					ConnectionPiece newPiece = ConnectionPiece.instantiateConnectionPiece(originalPiece.getClass().getName());
					//Build it with host and connectors
					originalPiece.buildClone(connectors[i], newPiece);
					((IceConnectionAspect)connectors[i].getAspect(IceConnectionAspect.class)).addNewConnectionPiece(newPiece);
					//Solve out the new piece.
					newPiece.solveConnectionPiece(solution);
				}
			}
		}
	}

	protected void calculate() {
		//Subclasses do their actual work here so that
		//their children have what they need.
	}
	
	public void addSelectionEntityForConnection(
			TransformGroup extraSelectionEntitiesGroup) {
		
		//place whatever you want this thing to look like
		//in the selection group.
	}
	
	public void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException {
		// Element names here must match those read in readXMLDataPreinstantiate.
		writer.writeTextElement("connectionPieceKey", ""+getConnectionKey());
		writer.writeTextElement("numConnectors", ""+((connectors != null) ? connectors.length : 0));
		for (int i=0; (connectors != null) && (i<connectors.length); i++) {
			writer.writeTextElement("connectorUniqueId"+i, 
				""+(((IceIdAspect)connectors[i].getAspect(IceIdAspect.class)).getUniqueId()));
		}
		
		//write out any result that we need to stash
		if (null != resultAttributeId && resultAttributeId.length() > 0)
			writer.writeTextElement("resultAttributeID", resultAttributeId);
	}
	
	//after instantiation, you need to scoop off your specialized
	//goods
	public void setFieldInfoFromXML(Node node) {
		resultAttributeId = XmlFileUtilities.getStringValueFromXML("resultAttributeID", node, null);
	}
	
	public static ConnectionPiece readXMLDataPreinstantiate(Node node, IceEntity host) {
		ConnectionPiece connPiece = null;
		
		String className = node.getNodeName();
		// A missing connectorUniqueIdN element leaves 0 at that position.
		String key = XmlFileUtilities.getStringValueFromXML("connectionPieceKey", node, null);
		int numConnectors = XmlFileUtilities.getIntValueFromXML("numConnectors", node, 0);
		long connectorIds[] = null;
		if (numConnectors > 0) 
			connectorIds = new long[numConnectors];
		for (int i=0; i<numConnectors; i++) {
			String unique = XmlFileUtilities.getStringValueFromXML("connectorUniqueId"+i, node, null);
			if (unique != null)
				connectorIds[i] = Long.parseLong(unique);
		}
		
		// Pieces without a key or connectors are dropped. The stored key is reserved so newly
		// issued ids do not reuse it.
		if (className != null && key != null && numConnectors > 0) {
			long keyId = Long.parseLong(key);
			IDPool.getIDPool().reserveUniqueId(keyId);			
			
			connPiece = instantiateConnectionPiece(className);
			if (connPiece != null)
				connPiece.initialize(keyId, host, connectorIds);
		}
		
		return connPiece;
	}

	/**
	 * Needs a public no-arg constructor. On failure returns null after printing the trace and,
	 * when a display exists, showing a dialog.
	 */
	public static ConnectionPiece instantiateConnectionPiece(String className) throws HeadlessException {
		try {
			Class connectionPieceClass = PluginManager.getIceClassInstantiator().forName(className);
			return (ConnectionPiece)connectionPieceClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			if (!GraphicsEnvironment.isHeadless())
				IceOptionPane.showMessageDialog(IceBoxApp.getAAppFrame(), "Missing Connection Piece class "+className+" ...connection will be lost.");
		} catch (InstantiationException e) {
			e.printStackTrace();
			if (!GraphicsEnvironment.isHeadless())
				IceOptionPane.showMessageDialog(IceBoxApp.getAAppFrame(), "Couldn't create Connection Piece class "+className+" ...connection will be lost.");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			if (!GraphicsEnvironment.isHeadless())
				IceOptionPane.showMessageDialog(IceBoxApp.getAAppFrame(), "Couldn't create Connection Piece class "+className+" ...connection will be lost.");
		}
		
		return null;
	}
	
	/**
	 * Runs later on the event queue, not on the calling thread.
	 */
	public static void executeModifyConnectionCommand(final ModifyConnectionPieceCommand command) {
		//Schedule the command for execution on the event queue.
		ICEEventQueue.scheduleEvent(new IceQueueExecutable("ModifyConnectionPieceCommand") {
			public void executeTask() {
				command.scheduleExecute(CommandModule.getIceConsole());
			}
		});
	}

	@Override
	public void initConnectionKey(long key) {
		connectionKey = key;
	}
	@Override
	public long getConnectionKey() {
		return connectionKey;
	}



	public void buildUIForInputs(JPanel panel, JTextField resultField) {
		//Put in your gui stuff here
	}
	
	/**
	 * The base piece produces no result; postCalculate writes whatever this returns.
	 */
	public String getResult() {
		return null;
	}

	public void setParameters(String parameters) {
		//no parameters by default
	}
	
	/**
	 * An empty id still counts here, though writeXMLFields does not save it.
	 */
	public boolean hasResultAttribute() {
		if (resultAttributeId != null)
			return true;
		
		return false;
	}
	
	public String getResultAttributeId() {
		return resultAttributeId;
	}
	
	/**
	 * Assigns what attribute will be the receiver of the result.
	 * @param attrId id of the attribute on the host that receives the result
	 */
	public void setResultAttributeId(String attrId) {
		resultAttributeId = attrId;
	}
}
