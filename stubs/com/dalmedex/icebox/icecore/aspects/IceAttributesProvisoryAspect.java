// Stands in for the CAD host: an entity's attributes, id to value, in insertion order.
package com.dalmedex.icebox.icecore.aspects;

import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.util.LinkedHashMap;

import net.dirtt.icelib.main.attributes.Attribute;

public class IceAttributesProvisoryAspect implements IceAspect {
	private IceEntity host;
	private final LinkedHashMap<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();

	@Override
	public void assignHost(IceEntity host) {
		this.host = host;
	}

	@Override
	public IceEntity getHost() {
		return host;
	}

	// null when the entity has no attribute of that id
	public Attribute getAttributeObject(String id) {
		return attributes.get(id);
	}

	// sets the value, adding the attribute when it is new
	public void modifyValue(String id, String value) {
		attributes.put(id, new Attribute(id, value));
	}

	public String[] getAttributeIDsAsArray() {
		return attributes.keySet().toArray(new String[0]);
	}

	public String stringValue(String id, String defaultValue) {
		Attribute attribute = attributes.get(id);
		return (attribute == null) ? defaultValue : attribute.getValue();
	}
}
