/*
 * A command that changes one connection piece and then refreshes the model. Subclasses, usually
 * anonymous, override modifySpecificFields to set fields. doAction then marks the piece and its
 * host modified, solves the solution, fires model events and shows the piece's new result in the
 * given text field.
 */
package com.dalmedex.connectors.connections.pieces;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;

import javax.swing.JTextField;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.utilities.GuiUtilities;

// TODO: Move to com/dalmedex/connectors
public class ModifyConnectionPieceCommand extends Command {

	private ConnectionPiece cp;
	private JTextField resultField;

	public ModifyConnectionPieceCommand(Solution solution, ConnectionPiece cp, JTextField resultField) {
		super(solution, true);
		setConnectionPiece(cp);
		this.resultField = resultField;
	}

	protected boolean doAction() throws CommandException {

		// Field changes must come first so that the solve below recalculates with them.
		modifySpecificFields();

		getConnectionPiece().setModified(true);
		((IceModificationProvisoryAspect) getConnectionPiece().getHost().getAspect(IceModificationProvisoryAspect.class))
				.setModified(true);
		// Solving before getResult is read is what makes the text field show the recomputed value.
		getSolution().solve();
		getSolution().fireModelEvents();

		// The Swing field is updated on the event dispatch thread, whatever thread ran the
		// command.
		GuiUtilities.runInEventDispatchThread(new Runnable() {
			@Override
			public void run() {
				resultField.setText(getConnectionPiece().getResult());
			}
		});

		return true;
	}

	protected void modifySpecificFields() {
	}

	protected ConnectionPiece getConnectionPiece() {
		return cp;
	}

	protected void setConnectionPiece(ConnectionPiece cp) {
		this.cp = cp;
	}
}
