package components.server.manager;

import components.server.configuration.ServerConfig;

public class LicenseManager {

	private static final LicenseManager instance = new LicenseManager();

	public static LicenseManager getInstance() {
		return instance;
	}

	/**
	 * @return the server configuration, which keeps the server's licences
	 */
	public ServerConfig getServerLicenses() {
		return ConfigManager.getServerConfig();
	}
}
