package components.base.log;

import java.util.logging.Logger;

/**
 * gives the server's logger, which writes to the console
 */
public class LogManager {

	public static final LogManager logger = new LogManager();

	private final Logger log = Logger.getLogger("server");

	public Logger getLog() {
		return log;
	}
}
