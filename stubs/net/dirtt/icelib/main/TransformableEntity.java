// Stands in for the CAD host: a catalogue entity with an id, a type and an option.
package net.dirtt.icelib.main;

import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.IceSpaceProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;

public class TransformableEntity extends MutableTreeNodeEntity {
	private String id;
	protected TypeObject currentType;
	protected OptionObject currentOption;

	public TransformableEntity(String id, TypeObject type, OptionObject option) {
		this.id = id;
		currentType = type;
		currentOption = option;
	}

	public String getId() {
		return id;
	}

	// copies id, type, option, placement and attributes; the copy keeps its own unique id
	public TransformableEntity buildClone(TransformableEntity newObject) {
		newObject.id = id;
		newObject.currentType = currentType;
		newObject.currentOption = currentOption;
		((IceSpaceProvisoryAspect)newObject.getAspect(IceSpaceProvisoryAspect.class)).setLocalSpace(
				((IceSpaceProvisoryAspect)getAspect(IceSpaceProvisoryAspect.class)).getLocalSpace());
		IceAttributesProvisoryAspect attributes = (IceAttributesProvisoryAspect)getAspect(IceAttributesProvisoryAspect.class);
		IceAttributesProvisoryAspect copied = (IceAttributesProvisoryAspect)newObject.getAspect(IceAttributesProvisoryAspect.class);
		for (String attributeId : attributes.getAttributeIDsAsArray())
			copied.modifyValue(attributeId, attributes.stringValue(attributeId, null));
		return newObject;
	}

	protected void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException {
		writer.writeTextElement("id", id);
	}

	protected void setFieldInfoFromXML(Node node, DefaultMutableTreeNode parentTreeNode,
			PersistentFileManager.FileReader reader) {
		id = XmlFileUtilities.getStringValueFromXML("id", node, id);
	}
}
