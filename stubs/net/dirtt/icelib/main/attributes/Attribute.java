// Stands in for the CAD host: one attribute of an entity, an id and its value.
package net.dirtt.icelib.main.attributes;

public class Attribute {
	private final String id;
	private final String value;

	public Attribute(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
