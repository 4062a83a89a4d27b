/*
 * Loads notification.properties; only the version handling inherited from BaseConfig is offered.
 */
package components.server.configuration;

import java.io.IOException;

public class NotificationConfig extends BaseConfig {

	public NotificationConfig(String configPath) throws IOException {
		super(configPath, "notification.properties");
	}
}
