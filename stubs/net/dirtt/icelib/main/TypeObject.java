// Stands in for the CAD host: the catalogue type of an entity.
package net.dirtt.icelib.main;

public class TypeObject {
}
