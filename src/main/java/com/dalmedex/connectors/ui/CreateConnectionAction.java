/*
 * Gives a Swing action that, when fired, schedules a command on the ICE event queue to connect
 * every selected entity to all the others. The static builder makes one ConnectionPiece per
 * entity, and all pieces share one freshly drawn key. Each piece lists the other entities as its
 * connectors. Each piece is then attached to its entity's connection aspect, and the aspect is
 * created if it is missing. After the pieces are attached, the command solves the solution, fires
 * model events, opens the connections dialog and fires selection events.
 */
package com.dalmedex.connectors.ui;

import com.dalmedex.connectors.ConnectionAspect;
import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.connectors.IceConnectionAspect;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.utilities.IceOptionPane;
import net.dirtt.utilities.SnapshotVector;
import net.dalmedex.icebox.utilities.IDPool;

public class CreateConnectionAction extends AbstractAction {

    private Solution solution;

    public CreateConnectionAction(Solution solution) {
        super("Create Connection Between Entities");
        this.solution = solution;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The command is only built here; it runs later, when the queued task executes.
        Command command = new Command(solution, true) {
            @Override
            protected boolean doAction() throws CommandException {
                SnapshotVector<IceEntity> selected = solution.getSelectedIceEntities();

                // With fewer than two selected entities nothing is changed, but the command still
                // returns true.
                if (selected.size() >= 2) {
                    // Only selections of five or more ask for confirmation; four entities connect
                    // without a prompt.
                    if (selected.size() >= 5) {
                        int result = IceOptionPane.showConfirmDialog(IceBoxApp.getAAppFrame(), "Are you sure you want to connect " + selected.size() + " entities together?");
                        if (result != JOptionPane.YES_OPTION) {
                            // Declining returns false before any piece is created, so the model is
                            // left untouched.
                            return false;
                        }
                    }

                    createConnectionBetweenEntities(selected, null, null);
                    // The solution is solved before model events fire, so listeners and the dialog
                    // see the new connections already resolved.
                    solution.solve();
                    solution.fireModelEvents();
                    ConnectionsDialog.open(solution);
                    solution.fireSelectionEvents();
                }

                return true;
            }
        };

        // Defers execution to the ICE event queue instead of running the command inside the Swing
        // event handler.
        ICEEventQueue.scheduleEvent(new IceQueueExecutable("AddConnectionAction") {
            public void executeTask() {
                command.scheduleExecute(CommandModule.getIceConsole());
            }
        });

    }

    /**
     * When classes or parameters are non-null and non-empty, they are read by the entity's index
     * through get(i), so each needs an entry for every entity in the list.
     */
    public static void createConnectionBetweenEntities(List<IceEntity> entities, List<Class<? extends ConnectionPiece>> classes, List<String> parameters) {
        ArrayList<ConnectionPiece> pieces = new ArrayList<>();
        // One key is drawn for the whole group, so every piece belongs to the same connection.
        long key = IDPool.getIDPool().getUniqueId();



        for (int i = 0; i < entities.size(); i++) {

            // Holds every other entity, with entities excluded by identity; for A, B and C, B's
            // piece gets [A, C]. If the same entity appears twice, both copies are excluded, which
            // leaves trailing null slots.
            IceEntity[] connectors = new IceEntity[entities.size() - 1];
            int k = 0;
            for (int j = 0; j < entities.size(); j++) {
                if (entities.get(j) != entities.get(i)) {
                    connectors[k++] = entities.get(j);
                }
            }
            Class<? extends ConnectionPiece> connectionClass;
            if(classes == null || classes.isEmpty()){
                connectionClass = ConnectionPiece.class;
            }else{
                connectionClass = classes.get(i);
            }
            // The piece is created from the class name, and plain ConnectionPiece is used when no
            // classes are given.
            ConnectionPiece cp = ConnectionPiece.instantiateConnectionPiece(connectionClass.getName());
            cp.initialize(key, entities.get(i), connectors);
            if (parameters != null && !parameters.isEmpty()) {
                cp.setParameters(parameters.get(i));
            }
            pieces.add(cp);
        }

        // this is to set up the actual connection

        for (int i = 0; i < entities.size(); i++) {
            // The cast requires every entity to be a MutableTreeNodeEntity, because putAspect is
            // called on it below.
            MutableTreeNodeEntity entity = (MutableTreeNodeEntity) entities.get(i);

            IceConnectionAspect connectionAspect;
            connectionAspect = (IceConnectionAspect) entity.findAspect(IceConnectionAspect.class);
            // A new aspect gets its host and is initialized before it is registered, so it is
            // fully set up when the entity exposes it.
            if (connectionAspect == null) {
                connectionAspect = new ConnectionAspect();
                connectionAspect.assignHost(entity);
                ((ConnectionAspect) connectionAspect).initialize();
                entity.putAspect(IceConnectionAspect.class, connectionAspect);
            }

            // Pieces line up with entities by index, because both loops walk the same list in the
            // same order.
            connectionAspect.addNewConnectionPiece(pieces.get(i));

            IceModificationProvisoryAspect modAspect =
                    (IceModificationProvisoryAspect) entity.getAspect(IceModificationProvisoryAspect.class);

            // Flags the entity as modified once its new piece is attached.
            modAspect.setModified(true);
        }


    }

}
