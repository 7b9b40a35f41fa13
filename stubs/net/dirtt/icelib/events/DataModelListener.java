// Stands in for the CAD host: told when a solution's model changes.
package net.dirtt.icelib.events;

public interface DataModelListener {
	public void dataModelChanged(DataModelChangedEvent e);

	public void setListenerId(int listenerId);

	public int getListenerId();

	public int getStage();
}
