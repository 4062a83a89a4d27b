/*
 * Logs any exception at SEVERE level, with its stack trace, to the server logger.
 */
package components.base.error;

import components.base.log.LogManager;

import java.util.logging.Level;

public class ErrorHandler {

	public static void handleException(Exception e) {
		LogManager.logger.getLog().log(Level.SEVERE, e.toString(), e);
	}
}
