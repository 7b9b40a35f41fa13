// Stands in for the CAD host: its message and Yes/No dialogs.
package net.dirtt.utilities;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IceOptionPane {
	public static void showMessageDialog(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}

	// JOptionPane.YES_OPTION or NO_OPTION, CLOSED_OPTION when closed
	public static int showConfirmDialog(Component parent, String message) {
		return JOptionPane.showConfirmDialog(parent, message, "Confirm", JOptionPane.YES_NO_OPTION);
	}
}
