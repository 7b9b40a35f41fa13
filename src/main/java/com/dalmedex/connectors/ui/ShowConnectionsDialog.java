/*
 * Swing action that, through a command scheduled on the ICE event queue, opens the connections
 * dialog for the solution and then fires selection events.
 */
package com.dalmedex.connectors.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;

public class ShowConnectionsDialog extends AbstractAction {

    private Solution solution;

    public ShowConnectionsDialog(Solution solution) {
        super("ShowConnectionsDialog");
        this.solution = solution;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Command command = new Command(solution, true) {
            @Override
            protected boolean doAction() throws CommandException {
                ConnectionsDialog.open(solution);
                solution.fireSelectionEvents();
                // Returns false even though the dialog was opened and the events were fired.
                return false;
            }
        };

        // As in the connection action, the work is deferred to the ICE event queue instead of
        // running in the Swing handler.
        ICEEventQueue.scheduleEvent(new IceQueueExecutable("ShowConnectionsDialog") {
            public void executeTask() {
                command.scheduleExecute(CommandModule.getIceConsole());
            }
        });
    }
}
