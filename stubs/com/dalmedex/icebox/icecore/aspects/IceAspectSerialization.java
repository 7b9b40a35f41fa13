// Stands in for the CAD host: an aspect that the host's save and load write and read.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.aspects.contexts.IceSerializerProvisoryReadContext;
import com.dalmedex.icebox.icecore.aspects.contexts.IceSerializerProvisoryWriteContext;

import java.io.IOException;
import java.util.Collection;

public interface IceAspectSerialization {
	public void readAspectFromXML(IceSerializerProvisoryReadContext context,
			Class<? extends IceAspect> expectedInterface) throws IOException;

	public void writeAspectToXML(IceSerializerProvisoryWriteContext context,
			Class<? extends IceAspect> expectedInterface) throws IOException;

	// The aspects that must be read before this one.
	public Collection<Class<? extends IceAspect>> getReadAspectDependencies();
}
