// Stands in for the CAD host: one background thread that runs scheduled tasks in order.
package net.dirtt.icebox.canvas2d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ICEEventQueue {
	private static final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "ICEEventQueue");
		thread.setDaemon(true);
		return thread;
	});

	// a task's exception is printed and the queue goes on
	public static void scheduleEvent(IceQueueExecutable task) {
		queue.execute(() -> {
			try {
				task.executeTask();
			} catch (RuntimeException e) {
				System.err.println("Task " + task + " failed:");
				e.printStackTrace();
			}
		});
	}
}
