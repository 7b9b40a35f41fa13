// Stands in for the CAD host: the catalogue option of an entity.
package net.dirtt.icelib.main;

public class OptionObject {
}
