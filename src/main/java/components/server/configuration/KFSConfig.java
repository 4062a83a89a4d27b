package components.server.configuration;

import java.io.IOException;

/**
 * the file database: its entries beside the version
 */
public class KFSConfig extends BaseConfig {

	public KFSConfig(String configPath) throws IOException {
		super(configPath, "kfs.properties");
	}

	public void clear() {
		properties.clear();
	}
}
