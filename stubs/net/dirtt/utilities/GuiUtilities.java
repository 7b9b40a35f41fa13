// Stands in for the CAD host: Swing helpers.
package net.dirtt.utilities;

import javax.swing.SwingUtilities;

public class GuiUtilities {
	// at once on the event dispatch thread, else later on it
	public static void runInEventDispatchThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread())
			runnable.run();
		else
			SwingUtilities.invokeLater(runnable);
	}
}
