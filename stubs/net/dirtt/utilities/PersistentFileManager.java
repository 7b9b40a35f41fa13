// Stands in for the CAD host: the file a solution is saved to or loaded from; the plug-in only passes these on.
package net.dirtt.utilities;

public class PersistentFileManager {
	public static class FileWriter {
	}

	public static class FileReader {
	}
}
