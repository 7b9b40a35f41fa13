// Stands in for the CAD host: a named task for the event queue.
package net.dirtt.icebox.canvas2d;

public abstract class IceQueueExecutable {
	private final String name;

	public IceQueueExecutable(String name) {
		this.name = name;
	}

	public abstract void executeTask();

	@Override
	public String toString() {
		return name;
	}
}
