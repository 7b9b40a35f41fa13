// Stands in for the CAD host: writes the XML of a saved solution.
package net.dirtt.xmlFiles;

import java.io.IOException;
import java.io.Writer;

public class XMLWriter {
	private final Writer out;

	public XMLWriter(Writer out) {
		this.out = out;
	}

	public void writeElement(String name) throws IOException {
		out.write("<" + name + ">\n");
	}

	public void writeTextElement(String name, String text) throws IOException {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		out.write("<" + name + ">" + escaped + "</" + name + ">\n");
	}

	public void closeElement(String name) throws IOException {
		out.write("</" + name + ">\n");
	}
}
