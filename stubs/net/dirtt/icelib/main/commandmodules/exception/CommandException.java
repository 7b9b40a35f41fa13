// Stands in for the CAD host: a command that failed.
package net.dirtt.icelib.main.commandmodules.exception;

public class CommandException extends Exception {
}
