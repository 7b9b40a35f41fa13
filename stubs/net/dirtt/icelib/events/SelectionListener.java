// Stands in for the CAD host: told when a solution's selection changes.
package net.dirtt.icelib.events;

public interface SelectionListener {
	public void selectionChanged(SelectionEvent e);

	public void setListenerId(int listenerId);

	public int getListenerId();

	public int getStage();
}
