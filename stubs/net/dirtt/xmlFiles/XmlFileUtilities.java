// Stands in for the CAD host: reads values out of a loaded solution's XML.
package net.dirtt.xmlFiles;

import javax.vecmath.Vector3d;

import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;

public class XmlFileUtilities {

	// the first child element of that name, or null
	public static Node findChildNodeByName(String name, Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i).getNodeName().equals(name))
				return children.item(i);
		return null;
	}

	// the text of the child element of that name, the default when there is none
	public static String getStringValueFromXML(String name, Node node, String defaultValue) {
		Node child = findChildNodeByName(name, node);
		return (child == null) ? defaultValue : child.getTextContent();
	}

	public static int getIntValueFromXML(String name, Node node, int defaultValue) {
		String value = getStringValueFromXML(name, node, null);
		return (value == null) ? defaultValue : Integer.parseInt(value.trim());
	}

	public static long getLongValueFromXML(String name, Node node, long defaultValue) {
		String value = getStringValueFromXML(name, node, null);
		return (value == null) ? defaultValue : Long.parseLong(value.trim());
	}

	// parses Vector3d.toString(), "(x, y, z)"
	public static Vector3d stringToVector3d(String text) {
		String[] values = text.trim().replace("(", "").replace(")", "").split(",");
		return new Vector3d(Double.parseDouble(values[0]), Double.parseDouble(values[1]), Double.parseDouble(values[2]));
	}
}
