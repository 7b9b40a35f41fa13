// Stands in for the CAD host: what the host's save hands an aspect to write with.
package com.dalmedex.icebox.icecore.aspects.contexts;

import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;

public class IceSerializerProvisoryWriteContext {
	private final XMLWriter writer;
	private final PersistentFileManager.FileWriter fileWriter;

	public IceSerializerProvisoryWriteContext(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) {
		this.writer = writer;
		this.fileWriter = fileWriter;
	}

	public XMLWriter getWriter() {
		return writer;
	}

	public PersistentFileManager.FileWriter getFileWriter() {
		return fileWriter;
	}
}
