// Stands in for the CAD host: the console that commands are executed on.
package net.dirtt.icelib.main.commandmodules;

public class CommandModule {
	private static final CommandModule console = new CommandModule();

	public static CommandModule getIceConsole() {
		return console;
	}
}
