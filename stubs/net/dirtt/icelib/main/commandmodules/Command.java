// Stands in for the CAD host: a change to a solution, run on the console; it keeps no undo history.
package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;

public abstract class Command {
	protected Solution solution;

	public Command(Solution solution, boolean undoable) {
		this.solution = solution;
	}

	public Solution getSolution() {
		return solution;
	}

	protected abstract boolean doAction() throws CommandException;

	// runs doAction on the calling thread; a failure is printed, not thrown
	public void scheduleExecute(CommandModule console) {
		try {
			doAction();
		} catch (CommandException | RuntimeException e) {
			e.printStackTrace();
		}
	}
}
